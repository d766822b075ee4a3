/*
 * Loads WAV clips from the application's resources into Mobile Media API players and plays them on
 * demand: a female set (nv) and a male set (nan) of call effects, an intro clip, two dice clips
 * and a bu clip. The constructor tries to create and realize every player up front. Each play
 * method re-creates its own player if that is still null, starts it when
 * MahjongCanvas.soundEnabled allows, and then looks up the player's VolumeControl to apply
 * MahjongCanvas.soundVolume. Players, their control arrays and their volume controls are held per
 * clip in fields, and stop() halts every player that exists.
 */
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 音效播放控制器
 * 负责加载和播放游戏中的各种音效
 */
public final class SoundPlayer {
    
    // 音效播放器对象
    private Player nvChi = null;    // 女声吃牌
    /**
     * Each Player field stays null until the constructor or its own play method creates it; once
     * non-null it is reused and never reset here, so each clip is always played by the same
     * Player.
     */
    private Player nvPeng = null;   // 女声碰牌
    private Player nvGang = null;   // 女声杠牌
    private Player nvHu = null;     // 女声胡牌
    private Player nanChi = null;   // 男声吃牌
    private Player nanPeng = null;  // 男声碰牌
    private Player nanGang = null;  // 男声杠牌
    private Player nanHu = null;    // 男声胡牌
    
    private Player intro = null;    // 系统音效 nvplay
    private Player dice0 = null;    // 摇骰子音效0
    private Player dice1 = null;    // 摇骰子音效1
    private Player bu = null;       // 补牌音效
    
    // 音频控制对象
    private Control[] nvChiControls = null;
    /**
     * Each array holds the result of the latest getControls() call on its player and is
     * overwritten on every play; it serves only as the source for the matching VolumeControl
     * below.
     */
    private Control[] nvPengControls = null;
    private Control[] nvGangControls = null;
    private Control[] nvHuControls = null;
    private Control[] nanChiControls = null;
    private Control[] nanPengControls = null;
    private Control[] nanGangControls = null;
    private Control[] nanHuControls = null;
    private Control[] introControls = null;
    private Control[] dice0Controls = null;
    private Control[] dice1Controls = null;
    
    /**
     * The constructor never fills these; each one stays null until its play method first runs and
     * finds a VolumeControl.
     */
    private VolumeControl nvChiVolume = null;
    private VolumeControl nvPengVolume = null;
    private VolumeControl nvGangVolume = null;
    private VolumeControl nvHuVolume = null;
    private VolumeControl nanChiVolume = null;
    private VolumeControl nanPengVolume = null;
    private VolumeControl nanGangVolume = null;
    private VolumeControl nanHuVolume = null;
    private VolumeControl introVolume = null;
    private VolumeControl dice0Volume = null;
    private VolumeControl dice1Volume = null;
    
    /**
     * 构造函数：创建并初始化所有音效
     */
    public SoundPlayer() {
        // All players are built inside this one try, in the order written. The first failure skips
        // every later player, which then stays null until its play method creates it. For example,
        // a resource that cannot be found makes getResourceAsStream return null, and createPlayer
        // rejects a null stream.
        try {
            // 创建系统音效 nvplay
            intro = Manager.createPlayer(getClass().getResourceAsStream(
                                                "xitong/nvplay.wav"), "audio/x-wav");
            // realize() moves the player from UNREALIZED to REALIZED and may block while the media
            // is read, so loading happens during construction rather than on the first play.
            intro.realize();
            
            // 创建摇骰子音效
            dice0 = Manager.createPlayer(getClass().getResourceAsStream(
                                                "xitong/sezi0.wav"), "audio/x-wav");
            dice0.realize();
        
            // dice1 has its own Player, separate from dice0, so starting, stopping or rewinding
            // one does not touch the other's playback position.
            dice1 = Manager.createPlayer(getClass().getResourceAsStream(
                                                 "xitong/sezi1.wav"), "audio/x-wav");
            dice1.realize();
            
            // 创建补牌音效
            bu = Manager.createPlayer(getClass().getResourceAsStream("bu.wav"),"audio/x-wav");
            // The bu path names no folder, so Class.getResourceAsStream resolves it directly in
            // the class's own resource location, while the other clips sit in the xitong, nv and
            // nan folders.
            bu.realize();    
                    
            // 创建女声吃碰杠胡音效
            nvChi = Manager.createPlayer(getClass().getResourceAsStream(
                                                "nv/chi.wav"), "audio/x-wav");
            nvChi.realize();
            
            nvPeng = Manager.createPlayer(getClass().getResourceAsStream(
                                                  "nv/peng.wav"), "audio/x-wav");
            nvPeng.realize();
            
            nvGang = Manager.createPlayer(getClass().getResourceAsStream(
                                                  "nv/gang.wav"), "audio/x-wav");
            nvGang.realize();
            
            nvHu = Manager.createPlayer(getClass().getResourceAsStream(
                                                "nv/hu.wav"), "audio/x-wav");
            nvHu.realize();
            
            // 创建男声吃碰杠胡音效  
            nanChi = Manager.createPlayer(getClass().getResourceAsStream(
                                                  "nan/chi.wav"), "audio/x-wav");
            nanChi.realize();
            
            nanPeng = Manager.createPlayer(getClass().getResourceAsStream(
                                                   "nan/peng.wav"), "audio/x-wav");
            nanPeng.realize();
            
            nanGang = Manager.createPlayer(getClass().getResourceAsStream(
                                                   "nan/gang.wav"), "audio/x-wav");
            nanGang.realize();
            
            nanHu = Manager.createPlayer(getClass().getResourceAsStream(
                                                 "nan/hu.wav"), "audio/x-wav");
            nanHu.realize();
        } 
        catch (Exception e) {
            // A failure is only printed: the object is still constructed, and every player from
            // the failing one onward is left null.
            e.printStackTrace();
        }
    }
    
    /**
     * 播放女声吃牌音效
     */
    public final void playNvChi() {
        // Every play method follows the same order: create the player if missing, start it only
        // when MahjongCanvas.soundEnabled is true, then apply MahjongCanvas.soundVolume.
        try{
            // 如果播放器不存在则创建
            if (nvChi == null) {
                // This repeats the constructor's creation step, so a clip that failed to load
                // there is retried on every call until creation succeeds.
                nvChi = Manager.createPlayer(getClass().getResourceAsStream(
                                                    "nv/chi.wav"), "audio/x-wav");
                nvChi.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                // soundEnabled is the sound-on switch; when it is false nothing plays, but the
                // volume below is still applied.
                nvChi.start();
            }
            // The volume is refreshed on every call, whether or not playback started; a player
            // without controls or without a VolumeControl ends in the catch below.
            nvChiControls = nvChi.getControls();
            // The loop does not stop at the first match. If a player reports more than one
            // VolumeControl, the last one in the array is kept.
            for(int i = 0; i < nvChiControls.length; i++){
                if(nvChiControls[i] instanceof VolumeControl){
                    nvChiVolume = (VolumeControl)nvChiControls[i];
                }
            }
            // VolumeControl.setLevel takes 0 to 100 and clamps anything outside that range, so a
            // soundVolume of 120 plays at 100 and -5 plays at 0.
            nvChiVolume.setLevel(MahjongCanvas.soundVolume);
        }
        catch (Exception e) {
            // The caller gets no signal that the sound failed; the game carries on silently.
            e.printStackTrace();
        }
    }
        
    /**
     * 播放女声碰牌音效
     */
    public final void playNvPeng() {
        // Same steps as playNvChi, but with nv/peng.wav and its own player, control and volume
        // fields, so the clips share no playback state.
        try{
            // 如果播放器不存在则创建
            if (nvPeng == null) {
                nvPeng = Manager.createPlayer(getClass().getResourceAsStream(
                                                      "nv/peng.wav"), "audio/x-wav");
                nvPeng.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                // start() on a REALIZED player prefetches it before playing, so no separate
                // prefetch() call is needed.
                nvPeng.start();
            }
            // The level is set after start(), so it changes a sound that is already playing. On
            // the first play, the first moments use whatever level the player had before.
            nvPengControls = nvPeng.getControls();
            for(int i = 0; i < nvPengControls.length; i++){
                if(nvPengControls[i] instanceof VolumeControl){
                    nvPengVolume = (VolumeControl)nvPengControls[i];
                }
            }
            nvPengVolume.setLevel(MahjongCanvas.soundVolume);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 播放女声杠牌音效
     */
    public final void playNvGang() {
        try{
            // 如果播放器不存在则创建
            if (nvGang == null) {
                nvGang = Manager.createPlayer(getClass().getResourceAsStream(
                                                      "nv/gang.wav"), "audio/x-wav");
                nvGang.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                // Under the MMAPI contract, start() resumes from where an earlier stop() left off.
                // Once the clip has reached its end, start() plays it again from the beginning.
                nvGang.start();
            }
            nvGangControls = nvGang.getControls();
            for(int i = 0; i < nvGangControls.length; i++){
                if(nvGangControls[i] instanceof VolumeControl){
                    nvGangVolume = (VolumeControl)nvGangControls[i];
                }
            }
            // A change to MahjongCanvas.soundVolume takes effect here only on the next call to
            // this method; nothing pushes it to the player otherwise.
            nvGangVolume.setLevel(MahjongCanvas.soundVolume);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * 播放女声胡牌音效
     */
    public final void playNvHu() {
        try{
            // 如果播放器不存在则创建
            if (nvHu == null) {
                nvHu = Manager.createPlayer(getClass().getResourceAsStream(
                                                    "nv/hu.wav"), "audio/x-wav");
                nvHu.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                nvHu.start();
            }
            // The scan is repeated on each call even though the player does not change, so the
            // cached nvHuVolume is simply found again.
            nvHuControls = nvHu.getControls();
            for(int i = 0; i < nvHuControls.length; i++){
                if(nvHuControls[i] instanceof VolumeControl){
                    nvHuVolume = (VolumeControl)nvHuControls[i];
                }
            }
            nvHuVolume.setLevel(MahjongCanvas.soundVolume);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * 播放男声吃牌音效
     */
    public final void playNanChi() {
        // The nan methods mirror the nv ones; only the resource folder and the fields differ. A
        // change to the order of steps must be made in all eleven play methods to keep them
        // consistent.
        try{
            // 如果播放器不存在则创建
            if (nanChi == null) {
                nanChi = Manager.createPlayer(getClass().getResourceAsStream(
                                                      "nan/chi.wav"), "audio/x-wav");
                nanChi.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                nanChi.start();
            }
            // The volume fields are per clip, so setting the level on nanChi does not change the
            // level of nvChi or any other player.
            nanChiControls = nanChi.getControls();
            for(int i = 0; i < nanChiControls.length; i++){
                if(nanChiControls[i] instanceof VolumeControl){
                    nanChiVolume = (VolumeControl)nanChiControls[i];
                }
            }
            nanChiVolume.setLevel(MahjongCanvas.soundVolume);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * 播放男声碰牌音效
     */
    public final void playNanPeng() {
        try{
            // 如果播放器不存在则创建
            if (nanPeng == null) {
                nanPeng = Manager.createPlayer(getClass().getResourceAsStream(
                                                       "nan/peng.wav"), "audio/x-wav");
                nanPeng.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                // When soundEnabled is false this skips start() only. The player is still created
                // and its volume still set, so turning sound on later needs no extra setup.
                nanPeng.start();
            }
            nanPengControls = nanPeng.getControls();
            for(int i = 0; i < nanPengControls.length; i++){
                if(nanPengControls[i] instanceof VolumeControl){
                    nanPengVolume = (VolumeControl)nanPengControls[i];
                }
            }
            nanPengVolume.setLevel(MahjongCanvas.soundVolume);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * 播放男声杠牌音效
     */
    public final void playNanGang() {
        try{
            // 如果播放器不存在则创建
            if (nanGang == null) {
                nanGang = Manager.createPlayer(getClass().getResourceAsStream(
                                                       "nan/gang.wav"), "audio/x-wav");
                nanGang.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                nanGang.start();
            }
            // If getControls() returns an empty array, the loop does not run and nanGangVolume
            // stays as it was; if it was still null, the setLevel call fails into the catch.
            nanGangControls = nanGang.getControls();
            for(int i = 0; i < nanGangControls.length; i++){
                if(nanGangControls[i] instanceof VolumeControl){
                    nanGangVolume = (VolumeControl)nanGangControls[i];
                }
            }
            nanGangVolume.setLevel(MahjongCanvas.soundVolume);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * 播放男声胡牌音效
     */
    public final void playNanHu() {
        try{
            // 如果播放器不存在则创建
            if (nanHu == null) {
                nanHu = Manager.createPlayer(getClass().getResourceAsStream(
                                                     "nan/hu.wav"), "audio/x-wav");
                nanHu.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                // Calling this while the clip is already playing does not restart it, because
                // start() resumes rather than rewinds a player that has not reached its end.
                nanHu.start();
            }
            nanHuControls = nanHu.getControls();
            for(int i = 0; i < nanHuControls.length; i++){
                if(nanHuControls[i] instanceof VolumeControl){
                    nanHuVolume = (VolumeControl)nanHuControls[i];
                }
            }
            nanHuVolume.setLevel(MahjongCanvas.soundVolume);
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * 播放系统音效 nvplay
     */
    public final void playIntro() {
        try{
            // 如果播放器不存在则创建
            if (intro == null) {
                // This loads the same xitong/nvplay.wav that the constructor loads first, so an
                // intro failure there also left every other player to be created lazily.
                intro = Manager.createPlayer(getClass().getResourceAsStream(
                                                     "xitong/nvplay.wav"), "audio/x-wav");
                intro.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                intro.start();
            }
            introControls = intro.getControls();
            for(int i = 0; i < introControls.length; i++){
                if(introControls[i] instanceof VolumeControl){
                    introVolume = (VolumeControl)introControls[i];
                }
            }
            introVolume.setLevel(MahjongCanvas.soundVolume);
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 播放摇骰子音效0
     */
    public final void playDice0() {
        try{
            // 如果播放器不存在则创建
            if (dice0 == null) {
                dice0 = Manager.createPlayer(getClass().getResourceAsStream(
                                                     "xitong/sezi0.wav"), "audio/x-wav");
                dice0.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                // Each dice clip uses its own player, so the two sounds can be triggered
                // independently of each other.
                dice0.start();
            }
            dice0Controls = dice0.getControls();
            for(int i = 0; i < dice0Controls.length; i++){
                if(dice0Controls[i] instanceof VolumeControl){
                    dice0Volume = (VolumeControl)dice0Controls[i];
                }
            }
            dice0Volume.setLevel(MahjongCanvas.soundVolume);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * 播放摇骰子音效1
     */
    public final void playDice1() {
        try{
            // 如果播放器不存在则创建
            if (dice1 == null) {
                dice1 = Manager.createPlayer(getClass().getResourceAsStream(
                                                     "xitong/sezi1.wav"), "audio/x-wav");
                dice1.realize();
            }
            // 如果处于音效开启模式则播放
            if(MahjongCanvas.soundEnabled){
                // As in every play method, a player that failed to realize throws here or earlier,
                // and the rest of this method is skipped.
                dice1.start();
            }
            dice1Controls = dice1.getControls();
            for(int i = 0; i < dice1Controls.length; i++){
                if(dice1Controls[i] instanceof VolumeControl){
                    dice1Volume = (VolumeControl)dice1Controls[i];
                }
            }
            dice1Volume.setLevel(MahjongCanvas.soundVolume);
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 停止所有正在播放的音效
     * MahjongCanvas calls it before a discard is shown (seat 1) and before the instant-win summary.
     * Players not created yet are skipped, and a failed stop is ignored.
     */
    public final void stop() {
        // The array is built from the fields at call time, so players created lazily since
        // construction are included; bu is listed even though it has no play method here.
        Player[] players = {intro, dice0, dice1, bu, nvChi, nvPeng, nvGang, nvHu, nanChi, nanPeng, nanGang, nanHu};
        for (int i = 0; i < players.length; i++) {
            try {
                if (players[i] != null) {
                    // Player.stop() pauses without rewinding, so a later play call resumes the
                    // clip from the paused position rather than from its beginning.
                    players[i].stop();
                }
            } catch (Exception e) {
            }
        }
    }
}
