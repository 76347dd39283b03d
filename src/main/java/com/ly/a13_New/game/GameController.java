package com.ly.a13_New.game;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.level.MainGameScene;
import com.ly.a13_New.ui.TouchInput;

import java.util.ArrayList;

/**
 * Plays a level: the waves of GameData.waveData[chapter * 6 + level] walk left to the base, the
 * player shoots where the screen is tapped and fires skills from their icons. Ends in
 * MainGameScene's WIN when the last enemy of the last wave dies, in LOSE when health reaches 0.
 */
public final class GameController {
  private static GameController instance;

  /** Right edge of the base; enemies stop and attack there. */
  static final int BASE_X = 60;
  /** Enemy health in shots of gun 0, by kind. */
  private static final int[] ENEMY_SHOTS = { 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 6, 6, 8, 10 };
  /** Enemy speed in tenths of a pixel per frame, by kind. */
  private static final int[] ENEMY_SPEED = { 30, 35, 25, 40, 30, 25, 35, 45, 20, 30, 40, 25, 35, 20, 30, 20 };
  /** Damage of one blow on the base, in percent of hpTable[0], by kind. */
  private static final int[] ENEMY_DAMAGE = { 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 12, 15 };
  private static final int ATTACK_PERIOD = 20;
  private static final int DIE_FRAMES = 8;
  private static final int HIT_FRAMES = 4;
  private static final float BULLET_SPEED = 50f;
  /** The tutorial level holds at this wave until a skill is tapped. */
  private static final int TUTORIAL_HOLD_WAVE = 12;

  public static final class Enemy {
    public int kind;
    public float x;
    public int y;
    public int hp;
    public int maxHp;
    public boolean attacking;
    int attackTimer;
    /** Frames the die image still shows, once hp is 0. */
    public int dieTimer;
    int halfW;
    int halfH;
  }

  private static final class Bullet {
    float x;
    float y;
    int tx;
    int ty;
    Enemy target;
    int damage;
    int gun;
    float angle;
    /** -1 while flying; then frames of the hit image. */
    int hitTimer = -1;
    boolean done;
  }

  private final PlayerState player = new PlayerState();
  private final SkillBar skillBar = new SkillBar();
  private final GameLayer gameLayer = new GameLayer();

  public final ArrayList<Enemy> enemies = new ArrayList<>();
  private final ArrayList<Bullet> bullets = new ArrayList<>();
  public int levelId;
  private int[][] waves = new int[0][];
  /** The wave being played, the enemies of it already spawned, frames to the next spawn. */
  public int waveIndex;
  public int spawnedInWave;
  public int spawnTimer;
  private boolean paused;
  private boolean ended;
  /** Between init and release. */
  boolean running;
  private Image groundImage;
  private Image baseImage;
  private Image hpBarImage;

  public static GameController getInstance() {
    if (instance == null) {
      instance = new GameController();
    }
    return instance;
  }

  public static PlayerState getPlayer() {
    return getInstance().player;
  }

  public static SkillBar getSkillBar() {
    return getInstance().skillBar;
  }

  public static GameLayer getGameLayer() {
    return getInstance().gameLayer;
  }

  /** Records the run for the achievements (kills are counted as they happen). */
  public static void checkRecords() {
    GameData.needRefresh = true;
  }

  static int damageUnit() {
    return Math.max(1, GameData.gunTable[0][0]);
  }

  /** Starts the level of GameData.chapter and GameData.level. */
  public void init() {
    HudOverlay hud = HudOverlay.getInstance();
    hud.justFinished = false;
    // Accept of the map's tutorial leads here: the in-level part starts
    if ((hud.phase == 0 && hud.step >= 4) || hud.phase == 1) {
      hud.setPhase(1);
    }
    levelId = GameData.chapter * 6 + GameData.level;
    waves = levelId >= 0 && levelId < GameData.waveData.length && GameData.waveData[levelId] != null
        ? GameData.waveData[levelId] : new int[0][];
    GameData.previousHonorLevel = GameData.calcHonorLevel();
    GameData.levelUpTipPending = true;
    if (groundImage == null) {
      groundImage = GlTools.createImage("MainGame/Ground.png");
      baseImage = GlTools.createImage("MainGame/Base.png");
      hpBarImage = GlTools.createImage("MainGame/Ui/HpBar.png");
      gameLayer.coinIcon = GlTools.createImage("MainGame/Ui/Coin.png");
      gameLayer.gemIcon = GlTools.createImage("MainGame/Ui/Gem.png");
    }
    skillBar.load();
    running = true;
    paused = false;
    restart();
  }

  /** The level from its first wave, with full health and the skills charged. */
  public void restart() {
    enemies.clear();
    clearShots();
    ended = false;
    gameLayer.reset();
    gameLayer.statusFlags[0] = true;
    player.setHpLevel(player.hpLevel);
    skillBar.stopAll();
    skillBar.refillAll();
    waveIndex = 0;
    spawnedInWave = 0;
    spawnTimer = waves.length > 0 ? Math.max(1, waves[0][0]) : 1;
    HudOverlay hud = HudOverlay.getInstance();
    if (hud.isTutorial()) {
      hud.setPhase(1);
    }
    hud.waveIndex = 0;
  }

  /** Frees the images and the run; safe to call twice. */
  public void release() {
    groundImage = destroy(groundImage);
    baseImage = destroy(baseImage);
    hpBarImage = destroy(hpBarImage);
    gameLayer.coinIcon = destroy(gameLayer.coinIcon);
    gameLayer.gemIcon = destroy(gameLayer.gemIcon);
    skillBar.release();
    skillBar.stopAll();
    enemies.clear();
    clearShots();
    gameLayer.reset();
    waves = new int[0][];
    paused = false;
    ended = false;
    running = false;
  }

  private static Image destroy(Image image) {
    if (image != null) {
      image.destroy();
    }
    return null;
  }

  public boolean isPaused() {
    return paused;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
    HudOverlay hud = HudOverlay.getInstance();
    // A popup over the tutorial's hold must take input: the hold comes back on the next step
    if (paused && hud.phase == 1 && hud.step == 2 && hud.progress[2] == 0) {
      hud.step = 1;
    }
  }

  public boolean isEnded() {
    return ended;
  }

  /** The last wave has begun and not all of it is dead. */
  boolean lastWaveRunning() {
    return running && !ended && waves.length > 0 && waveIndex >= waves.length - 1
        && (spawnedInWave < waveSize(waveIndex) || aliveCount() > 0);
  }

  /** One frame of play: the tap, the skills, the gun, the enemies, the bullets, the waves. */
  void step() {
    HudOverlay hud = HudOverlay.getInstance();
    hud.waveIndex = waveIndex;
    if (player.getHp() <= 0) {
      lose();
      return;
    }
    boolean hold = hud.isTutorial() && waveIndex == TUTORIAL_HOLD_WAVE && hud.progress[1] == 1
        && hud.progress[2] == 0 && enemyInView(760);
    if (hold) {
      hud.step = 2;
    }
    int tx = TouchInput.tapX;
    int ty = TouchInput.tapY;
    if (tx != -1 && ty != -1) {
      TouchInput.clear();
      onTap(tx, ty, hold);
      if (paused || ended) {
        return;
      }
    }
    if (hold && hud.progress[2] == 0) {
      return;
    }
    skillBar.step();
    player.stepGun(this);
    stepEnemies();
    if (player.getHp() <= 0) {
      lose();
      return;
    }
    stepBullets();
    stepWaves();
  }

  private void onTap(int x, int y, boolean hold) {
    int skill = skillBar.indexAt(x, y);
    if (skill >= 0) {
      HudOverlay hud = HudOverlay.getInstance();
      if (hud.isTutorial() && waveIndex == TUTORIAL_HOLD_WAVE && hud.progress[1] == 1) {
        hud.progress[2] = 1;
      }
      skillBar.use(skill);
      return;
    }
    if (hold) {
      return;
    }
    player.aim(x, y);
  }

  /** A bullet from the base to the point, following the enemy there if any. */
  void fire(int x, int y, int damage, int gun) {
    Bullet b = new Bullet();
    b.x = BASE_X + 10;
    b.y = 240;
    b.tx = x;
    b.ty = y;
    b.target = enemyAt(x, y);
    b.damage = damage;
    b.gun = gun;
    bullets.add(b);
  }

  /** The living enemy nearest the point among those whose box (at least 60x60) holds it. */
  private Enemy enemyAt(int x, int y) {
    Enemy best = null;
    float bestDist = Float.MAX_VALUE;
    for (Enemy e : enemies) {
      if (e.hp <= 0) {
        continue;
      }
      float dx = Math.abs(x - e.x);
      float dy = Math.abs(y - e.y);
      if (dx <= Math.max(e.halfW, 30) + 8 && dy <= Math.max(e.halfH, 30) + 8 && dx + dy < bestDist) {
        best = e;
        bestDist = dx + dy;
      }
    }
    return best;
  }

  private void stepBullets() {
    for (int i = bullets.size() - 1; i >= 0; i--) {
      Bullet b = bullets.get(i);
      if (b.hitTimer >= 0) {
        if (--b.hitTimer < 0) {
          b.done = true;
        }
      } else {
        if (b.target != null && b.target.hp > 0) {
          b.tx = (int) b.target.x;
          b.ty = b.target.y;
        }
        float dx = b.tx - b.x;
        float dy = b.ty - b.y;
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        b.angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (d <= BULLET_SPEED) {
          b.x = b.tx;
          b.y = b.ty;
          hit(b);
        } else {
          b.x += dx / d * BULLET_SPEED;
          b.y += dy / d * BULLET_SPEED;
        }
      }
      if (b.done) {
        bullets.remove(i);
      }
    }
  }

  private void hit(Bullet b) {
    Enemy e = b.target != null && b.target.hp > 0 ? b.target : enemyAt(b.tx, b.ty);
    if (e == null) {
      b.done = true;
      return;
    }
    SoundManager.playSound("Sound/HitNormal.mp3");
    damage(e, b.damage);
    b.hitTimer = HIT_FRAMES;
  }

  void damage(Enemy e, int amount) {
    if (e.hp <= 0) {
      return;
    }
    e.hp -= amount;
    if (e.hp <= 0) {
      kill(e);
    }
  }

  /** Damage to every living enemy on screen (lightning, bomb). */
  void damageAll(int amount) {
    for (int i = 0; i < enemies.size(); i++) {
      Enemy e = enemies.get(i);
      if (e.x - e.halfW < 800) {
        damage(e, amount);
      }
    }
  }

  private void kill(Enemy e) {
    e.hp = 0;
    e.dieTimer = DIE_FRAMES;
    GameData.honorPoints += 5 + 2 * e.kind;
    GameData.gold += 1 + e.kind / 2;
    GameData.totalKills++;
    SoundManager.playSound("Sound/Die_Normal.mp3");
  }

  private void stepEnemies() {
    boolean slow = skillBar.isRunning(1);
    boolean shield = skillBar.isRunning(2);
    for (int i = enemies.size() - 1; i >= 0; i--) {
      Enemy e = enemies.get(i);
      if (e.hp <= 0) {
        if (--e.dieTimer <= 0) {
          enemies.remove(i);
        }
        continue;
      }
      int stopX = BASE_X + e.halfW + 2;
      if (e.x > stopX) {
        float v = ENEMY_SPEED[e.kind] / 10f;
        e.x = Math.max(stopX, e.x - (slow ? v / 2 : v));
        e.attacking = false;
      } else {
        e.attacking = true;
        if (++e.attackTimer >= ATTACK_PERIOD) {
          e.attackTimer = 0;
          if (!shield) {
            player.hurt(Math.max(1, GameData.hpTable[0] * ENEMY_DAMAGE[e.kind] / 100));
            SoundManager.playSound("Sound/HitBase.mp3");
          }
        }
      }
    }
  }

  private void stepWaves() {
    if (waveIndex >= waves.length) {
      waveIndex = Math.max(0, waves.length - 1);
    }
    if (waves.length > 0 && spawnedInWave < waveSize(waveIndex)) {
      if (--spawnTimer <= 0) {
        spawn(kindAt(waveIndex, spawnedInWave));
        spawnedInWave++;
        spawnTimer = Math.max(1, waves[waveIndex][1]);
      }
      return;
    }
    if (aliveCount() > 0) {
      return;
    }
    if (waveIndex >= waves.length - 1) {
      win();
      return;
    }
    waveIndex++;
    spawnedInWave = 0;
    spawnTimer = Math.max(1, waves[waveIndex][0]);
    HudOverlay.getInstance().waveIndex = waveIndex;
  }

  /** Enemies of wave w: the counts of its (kind, count) pairs. */
  private int waveSize(int w) {
    int[] row = waves[w];
    int n = 0;
    for (int c = 8; c + 1 < row.length && c < 22; c += 2) {
      n += Math.max(0, row[c + 1]);
    }
    return n;
  }

  /** Kind of the k-th enemy of wave w, pair after pair. */
  private int kindAt(int w, int k) {
    int[] row = waves[w];
    for (int c = 8; c + 1 < row.length && c < 22; c += 2) {
      if (k < Math.max(0, row[c + 1])) {
        return row[c];
      }
      k -= Math.max(0, row[c + 1]);
    }
    return 0;
  }

  private void spawn(int kind) {
    Enemy e = new Enemy();
    e.kind = Math.max(0, Math.min(ENEMY_SHOTS.length - 1, kind));
    e.maxHp = damageUnit() * ENEMY_SHOTS[e.kind];
    e.hp = e.maxHp;
    Image img = enemyImage(e.kind, 0);
    e.halfW = img != null ? img.getWidth() / 2 : 26;
    e.halfH = img != null ? img.getHeight() / 2 : 26;
    e.x = 800 + e.halfW;
    e.y = TouchInput.random(130, 440);
    enemies.add(e);
  }

  /** A living enemy has walked left of x. */
  private boolean enemyInView(int x) {
    for (int i = 0; i < enemies.size(); i++) {
      if (enemies.get(i).hp > 0 && enemies.get(i).x < x) {
        return true;
      }
    }
    return false;
  }

  private int aliveCount() {
    int n = 0;
    for (int i = 0; i < enemies.size(); i++) {
      if (enemies.get(i).hp > 0) {
        n++;
      }
    }
    return n;
  }

  private void win() {
    ended = true;
    gameLayer.statusFlags[2] = true;
    GameData.taskProgress++;
    SoundManager.playSound("Sound/Win.mp3");
    MainGameScene.instance.settleWin();
    MainGameScene.instance.setState(MainGameScene.WIN);
  }

  private void lose() {
    MainGameScene.instance.setState(MainGameScene.LOSE);
  }

  void clearShots() {
    bullets.clear();
    player.resetGun();
  }

  /** Enemies closer to the base than x die (without reward). */
  void clearNearBase(int x) {
    for (int i = 0; i < enemies.size(); i++) {
      Enemy e = enemies.get(i);
      if (e.hp > 0 && e.x < x) {
        e.hp = 0;
        e.dieTimer = DIE_FRAMES;
      }
    }
  }

  private static Image enemyImage(int kind, int column) {
    Image[][] images = MainGameScene.enemyImages;
    if (images == null || kind >= images.length || images[kind] == null) {
      return null;
    }
    return images[kind][column];
  }

  public void draw(GraphicsGL g) {
    if (groundImage == null) {
      return;
    }
    g.setColor(-1);
    g.setAlpha(255);
    g.drawImage(groundImage, 0, 0, 4097);
    g.drawImage(baseImage, 0, 0, 4097);
    for (int i = 0; i < enemies.size(); i++) {
      drawEnemy(g, enemies.get(i));
    }
    for (int i = 0; i < bullets.size(); i++) {
      drawBullet(g, bullets.get(i));
    }
    skillBar.drawEffects(g);
    drawHud(g);
    g.setColor(-1);
    g.setAlpha(255);
  }

  private void drawEnemy(GraphicsGL g, Enemy e) {
    int x = (int) e.x;
    Image img;
    if (e.hp <= 0) {
      Image[] die = MainGameScene.dieImages;
      img = die != null && die.length > 0 ? die[e.kind % die.length] : null;
    } else {
      img = enemyImage(e.kind, e.attacking ? 2 : 0);
    }
    if (img != null) {
      g.drawImage(img, x, e.y, 65552);
    } else if (e.hp > 0) {
      g.setColor(0xffc03030);
      g.fillRect(x - e.halfW, e.y - e.halfH, e.halfW * 2, e.halfH * 2);
    }
    if (e.hp > 0 && e.hp < e.maxHp) {
      g.setColor(0xff400000);
      g.fillRect(x - 20, e.y - e.halfH - 8, 40, 4);
      g.setColor(0xffff3030);
      g.fillRect(x - 20, e.y - e.halfH - 8, 40 * e.hp / e.maxHp, 4);
    }
    g.setColor(-1);
  }

  private void drawBullet(GraphicsGL g, Bullet b) {
    if (b.hitTimer >= 0) {
      Image[] hits = MainGameScene.bulletHitImages;
      if (hits != null && hits.length > 0) {
        int frame = Math.min(hits.length - 1, (HIT_FRAMES - b.hitTimer) * hits.length / (HIT_FRAMES + 1));
        if (hits[frame] != null) {
          g.drawImage(hits[frame], (int) b.x, (int) b.y, 65552);
        }
      }
      return;
    }
    Image[] images = MainGameScene.bulletImages;
    Image img = images != null && b.gun < images.length ? images[b.gun] : null;
    if (img != null) {
      g.drawRegion(img, (int) b.x, (int) b.y, false, b.angle, 1f);
    } else {
      g.setColor(0xffffe040);
      g.fillRect((int) b.x - 4, (int) b.y - 4, 8, 8);
      g.setColor(-1);
    }
  }

  private void drawHud(GraphicsGL g) {
    // health bar with numbers
    g.setColor(0xff402020);
    g.fillRect(70, 14, 200, 16);
    g.setColor(-1);
    int barW = hpBarImage.getWidth() * player.getHp() / Math.max(1, player.getMaxHp());
    g.drawRegion(hpBarImage, 0, 0, barW, hpBarImage.getHeight(), 0, 70, 14, 4097);
    g.setFontSize(14);
    g.drawString(player.getHp() + "/" + player.getMaxHp(), 170, 22, 65552);
    // coins and gems
    g.setFontSize(18);
    g.drawImage(gameLayer.coinIcon, 292, 22, 65552);
    g.drawString(String.valueOf(GameData.gold), 308, 22, 65537);
    g.drawImage(gameLayer.gemIcon, 378, 22, 65552);
    g.drawString(String.valueOf(GameData.jewels), 394, 22, 65537);
    skillBar.draw(g);
  }
}
