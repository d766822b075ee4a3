/*
 * One parsed .ani resource. GameConfig.loadSpriteData fills every array from the file, and the
 * resource cache then holds the object at the .ani's index, where getSpriteData finds it through
 * the last slot of a sprite's slot array.
 */
public final class AnimationData {
	/** Five values per image part: slot, source x, source y, width, height. */
	public short[] entries;
	/** One array per frame, four values per cell: part index, flip mode, dx, dy. */
	public short[][] frames;
	/** Box A of each frame (left, top, right, bottom), present for box modes 1 and 3. */
	public byte[][] offsetsA;
	/** Box B of each frame, present for box modes 2 and 3. */
	public byte[][] offsetsB;
	/** Box A with left and right swapped and negated, for a sprite drawn flipped. */
	public byte[][] mirroredOffsetsA;
	/** Box B mirrored the same way. */
	public byte[][] mirroredOffsetsB;
	/** Number of steps in each action. */
	public byte[] frameCounts;
	/** One array per action, two values per step: frame number, ticks. */
	public short[][] frameData;

	public AnimationData() {
	}
}
