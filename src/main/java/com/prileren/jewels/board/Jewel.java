/*
 * A pooled scene2d actor for one board piece. It holds a colour, a kind, a pending special kind,
 * bit flags and a lock count, and it draws through a pooled Effect that is chosen from its kind on
 * the first draw. Timed work is queued through delayAction as pooled run-once actions: swaps apply
 * a combo and release locks, drops scatter fragments and show a score, and unlocks release a lock.
 * Each act adds to the elapsed time. While the falling flag is set and no lock is held, resolve
 * either returns the jewel to the pool or turns it into its special kind. encode and decode pack a
 * jewel into one int for saved board state and rebuild it from that int.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.rules.JewelPair;
import com.prileren.jewels.rules.MatchGroup;
import com.prileren.jewels.rules.effects.FragmentEffects;
import com.prileren.jewels.rules.effects.JewelCombo;
import com.prileren.jewels.rules.score.Score;
import com.prileren.jewels.actions.RunOnceAction;

public class Jewel extends Actor implements Poolable {
	/**
	 * When its delay runs out, this scatters fragments from the jewel and hides it. It then shows
	 * the stored value as a score at the jewel, unless the value is -1.
	 */
	private static class DropAction extends RunOnceAction {
		private int value;

		@Override
		public void perform() {
			Jewel jewel = (Jewel) actor;
			FragmentEffects.scatterFragments(jewel);
			jewel.setVisible(false);
			if (value != -1) {
				Score.showScore(jewel, value);
			}
		}

		public void setValue(int value) {
			this.value = value;
		}
	}

	/**
	 * A drawing strategy bound to one jewel. setEffect obtains it from a pool and sets jewel
	 * before calling attach, and the pool's reset unbinds it, so attach and draw both need jewel
	 * to be set; the draw helpers pass jewel on to BatchGuard.
	 */
	public static abstract class Effect implements Poolable {
		public Jewel jewel;

		public abstract void attach();

		public abstract void draw(Batch batch);

		protected void drawRegion(Batch batch, TextureRegion region, float x, float y, float width, float height) {
			BatchGuard.drawRegion(batch, jewel, region, x, y, width, height);
		}

		protected void drawRotatedRegion(Batch batch, TextureRegion region, float x, float y, float width, float height, float rotation) {
			BatchGuard.drawRotated(batch, jewel, region, x, y, width, height, rotation);
		}

		@Override
		public void reset() {
			jewel = null;
		}
	}

	/**
	 * Draws one atlas region scaled by the shared gemScale and centred in the jewel. Subclasses
	 * call super.draw before drawing their overlays, so each overlay lies on top of the gem.
	 */
	public static class GemEffect extends Effect {
		private TextureRegion region;
		private float x;
		private float y;
		private float regionWidth;
		private float regionHeight;

		@Override
		public void draw(Batch batch) {
			drawRegion(batch, region, x, y, regionWidth, regionHeight);
		}

		@Override
		public void reset() {
			super.reset();
			region = null;
		}

		/**
		 * This reads jewel's size, so jewel must be set first. For example, a 100×80 region at
		 * scale 0.35 becomes 35×28 and, in a 60×60 jewel, sits at x 12.5, y 16.
		 */
		protected final void setRegion(TextureRegion region) {
			this.region = region;
			regionWidth = region.getRegionWidth() * gemScale;
			regionHeight = region.getRegionHeight() * gemScale;
			x = (jewel.getWidth() - regionWidth) / 2;
			y = (jewel.getHeight() - regionHeight) / 2;
		}

		@Override
		public void attach() {
			// gemScale is static, so this choice also sets the scale that every later setRegion
			// call uses, in every effect, until a plain GemEffect attaches again.
			if (jewel.colorIndex <= 7) {
				gemScale = 0.35f;
			} else {
				gemScale = 0.9f;
			}
			setRegion(Assets.getGameAtlas().findRegion("gem", jewel.getColorIndex()));
		}
	}

	/**
	 * Draws the colour's flame gem and then the shared looping flame animation around it.
	 * stateTime advances by the frame delta, so each jewel plays the loop on its own clock.
	 */
	private static class FlameEffect extends GemEffect {
		private Animation<TextureRegion> animation;
		private float stateTime;

		@Override
		public void draw(Batch batch) {
			super.draw(batch);
			stateTime += Gdx.graphics.getDeltaTime();
			drawRegion(batch, animation.getKeyFrame(stateTime), -6, -5, 72, 71);
		}

		@Override
		public void reset() {
			super.reset();
			animation = null;
			stateTime = 0;
		}

		@Override
		public void attach() {
			setRegion(Assets.getGameAtlas().findRegion("flame", jewel.getColorIndex()));
			animation = EffectAnimations.getFlameAnim();
		}
	}

	/**
	 * Lazily built looping animations, each shared by every effect of one type. The static block
	 * runs on first use of the class and registers an instance with Assets. Disposing it clears
	 * all five, and the next getter call rebuilds from whatever Assets.getGameAtlas returns at
	 * that time.
	 */
	private static class EffectAnimations implements Disposable {
		private static Animation<TextureRegion> flameAnim;
		private static Animation<TextureRegion> lightningAnim;
		private static Animation<TextureRegion> crackerAnim;
		private static Animation<TextureRegion> object1Anim;
		private static Animation<TextureRegion> object2Anim;
		static {
			Assets.registerDisposable(new EffectAnimations());
		}

		@Override
		public void dispose() {
			flameAnim = lightningAnim = crackerAnim = object1Anim = object2Anim = null;
		}

		public static Animation<TextureRegion> getCrackerAnim() {
			if (crackerAnim == null) {
				crackerAnim = new Animation<TextureRegion>(0.1f, Assets.getGameAtlas().findRegions("cracker_fx"), Animation.PlayMode.LOOP);
			}
			return crackerAnim;
		}

		public static Animation<TextureRegion> getFlameAnim() {
			if (flameAnim == null) {
				flameAnim = new Animation<TextureRegion>(0.06f, Assets.getGameAtlas().findRegions("flame_fx"), Animation.PlayMode.LOOP);
			}
			return flameAnim;
		}

		public static Animation<TextureRegion> getLightningAnim() {
			if (lightningAnim == null) {
				lightningAnim = new Animation<TextureRegion>(0.08f, Assets.getGameAtlas().findRegions("lightning_fx"), Animation.PlayMode.LOOP);
			}
			return lightningAnim;
		}

		public static Animation<TextureRegion> getObject1Anim() {
			if (object1Anim == null) {
				object1Anim = new Animation<TextureRegion>(0.08f, Assets.getGameAtlas().findRegions("object1_fx"), Animation.PlayMode.LOOP);
			}
			return object1Anim;
		}

		public static Animation<TextureRegion> getObject2Anim() {
			if (object2Anim == null) {
				object2Anim = new Animation<TextureRegion>(0.08f, Assets.getGameAtlas().findRegions("object2_fx"), Animation.PlayMode.LOOP);
			}
			return object2Anim;
		}
	}

	/**
	 * With a partner, setup locks both jewels so neither resolves during the delay. perform
	 * applies the combo first and then drops both locks. Without a partner no lock is taken and
	 * none is released, which keeps lockCount balanced.
	 */
	private static class SwapAction extends RunOnceAction {
		private Jewel partner;

		@Override
		public void perform() {
			JewelCombo.apply((Jewel) actor, partner);
			if (partner != null) {
				partner.unlock();
				((Jewel) actor).unlock();
			}
		}

		public void setup(Jewel self, Jewel other) {
			partner = other;
			if (other != null) {
				other.lock();
				self.lock();
			}
		}

		@Override
		public void reset() {
			super.reset();
			partner = null;
		}
	}

	/**
	 * Releases one lock; lockAndUnlock queues this to balance the lock it takes at once.
	 */
	private static class UnlockAction extends RunOnceAction {
		@Override
		public void perform() {
			((Jewel) actor).unlock();
		}
	}

	/**
	 * An item gem with a fixed cracker image, plus a small looping animation drawn at (-5, 20)
	 * relative to the jewel.
	 */
	private static class CrackerEffect extends ItemEffect {
		private Animation<TextureRegion> animation;
		private TextureRegion crackerRegion;
		private float stateTime;

		private CrackerEffect() {
		}

		@Override
		public void draw(Batch batch) {
			super.draw(batch);
			stateTime += Gdx.graphics.getDeltaTime();
			drawRegion(batch, crackerRegion, 2, 17, 50, 26);
			drawRegion(batch, animation.getKeyFrame(stateTime), -5, 20, 15, 15);
		}

		@Override
		public void reset() {
			super.reset();
			crackerRegion = null;
			animation = null;
			stateTime = 0;
		}

		@Override
		public void attach() {
			super.attach();
			crackerRegion = Assets.getGameAtlas().findRegion("cracker");
			animation = EffectAnimations.getCrackerAnim();
		}
	}

	private static class ClockEffect extends ItemEffect {
		private float angle;
		private TextureRegion hourRegion;
		private TextureRegion minuteRegion;

		/**
		 * The random start in [0, 24) holds only for a new instance. reset sets angle to 0, so an
		 * instance reused from the pool starts at zero.
		 */
		private ClockEffect() {
			angle = MathUtils.random(24f);
		}

		@Override
		public void draw(Batch batch) {
			super.draw(batch);
			angle += Gdx.graphics.getDeltaTime();
			// angle counts seconds. The hour hand turns once every 24 s and the minute hand once
			// every 2 s; both are snapped down to 6° steps and negated so they turn clockwise. For
			// example, angle 7 gives aHour 105, drawn at -102, and aMinute 180, drawn at -180.
			float aHour = 360 * ((angle % 24) / 24);
			float aMinute = 360 * ((angle % 2) / 2);
			drawRotatedRegion(batch, hourRegion, 25, 24, 10, 31, -(aHour - aHour % 6));
			drawRotatedRegion(batch, minuteRegion, 25, 28.5f, 10, 31, -(aMinute - aMinute % 6));
		}

		@Override
		public void reset() {
			super.reset();
			hourRegion = null;
			minuteRegion = null;
			angle = 0;
		}

		@Override
		public void attach() {
			super.attach();
			hourRegion = Assets.getGameAtlas().findRegion("clock_hour");
			minuteRegion = Assets.getGameAtlas().findRegion("clock_minute", jewel.getColorIndex());
		}
	}

	/**
	 * Base for item gems: it uses the colour's item region and leaves gemScale unchanged.
	 */
	private static abstract class ItemEffect extends GemEffect {
		@Override
		public void attach() {
			setRegion(Assets.getGameAtlas().findRegion("item", jewel.getColorIndex()));
		}
	}

	/**
	 * Draws two rotating, pulsing glow layers under a fixed 60×60 hyper image. Both scales swing
	 * between 0.75 and 1.25. alpha1 runs from 0.6 to about 0.88 and alpha2 from 0.5 to about 0.85,
	 * because 0.5·sqrt(1 + sin) stays in [0, 0.71]. fx1 turns at -43°/s and fx2 at 32°/s.
	 */
	private static class HyperEffect extends Effect {
		private TextureRegion hyperRegion;
		private TextureRegion fx1Region;
		private TextureRegion fx2Region;
		private float stateTime;

		@Override
		public void draw(Batch batch) {
			stateTime += Gdx.graphics.getDeltaTime();
			float aFx1 = -43 * stateTime;
			float scaleFx1 = 0.75f + (0.5f * (0.5f * (1 + MathUtils.sin(1.5f * stateTime))));
			float alpha1 = 0.6f + (0.4f * (float) (0.5 * Math.sqrt(1 + MathUtils.sin(2 * stateTime))));
			float aFx2 = 32 * stateTime;
			float scaleFx2 = 0.75f + (0.5f * (0.5f * (1 + MathUtils.cos(2.5f * stateTime))));
			float alpha2 = 0.5f + (0.5f * (float) (0.5 * Math.sqrt(1 + MathUtils.cos(2.5f * stateTime))));

			// A copy: getColor answers the batch's own colour, which each setColor changes.
			Color color = batch.getColor().cpy();

			batch.setColor(color.r, color.g, color.b, color.a * alpha1);
			BatchGuard.drawScaledRotated(batch, jewel, fx1Region, -5.5f, -23, 71, 106, scaleFx1, aFx1);
			batch.setColor(color.r, color.g, color.b, color.a * alpha2);
			BatchGuard.drawScaledRotated(batch, jewel, fx2Region, -23, -5.5f, 106, 71, scaleFx2, aFx2);
			// Restoring the saved colour first means the hyper image is drawn with the jewel's
			// tint rather than a glow alpha.
			batch.setColor(color);
			drawRegion(batch, hyperRegion, 0, 0, 60, 60);
		}

		@Override
		public void reset() {
			super.reset();
			hyperRegion = null;
			fx1Region = null;
			fx2Region = null;
			stateTime = 0;
		}

		@Override
		public void attach() {
			TextureAtlas atlas = Assets.getGameAtlas();
			hyperRegion = atlas.findRegion("hyper");
			fx1Region = atlas.findRegion("hyper_fx1");
			fx2Region = atlas.findRegion("hyper_fx2");
		}
	}

	/**
	 * Kinds 2 and 3 share this effect; for kind 3 the animation strip is turned by 90°.
	 */
	private static class LightningEffect extends GemEffect {
		private Animation<TextureRegion> animation;
		private float stateTime;

		@Override
		public void draw(Batch batch) {
			super.draw(batch);
			stateTime += Gdx.graphics.getDeltaTime();
			if (jewel.getKind() == 3) {
				drawRotatedRegion(batch, animation.getKeyFrame(stateTime), 0, 17, 60, 26, 90);
			} else {
				drawRegion(batch, animation.getKeyFrame(stateTime), 0, 17, 60, 26);
			}
		}

		@Override
		public void reset() {
			super.reset();
			animation = null;
			stateTime = 0;
		}

		@Override
		public void attach() {
			setRegion(Assets.getGameAtlas().findRegion("lightning", jewel.getColorIndex()));
			animation = EffectAnimations.getLightningAnim();
		}
	}

	/**
	 * A fixed object image that does not depend on colour, with its own looping strip drawn across
	 * the jewel; Object2Effect differs only in its region and animation.
	 */
	private static class Object1Effect extends GemEffect {
		private Animation<TextureRegion> animation;
		private float stateTime;

		@Override
		public void draw(Batch batch) {
			super.draw(batch);
			stateTime += Gdx.graphics.getDeltaTime();
			drawRegion(batch, animation.getKeyFrame(stateTime), -7, 5, 74, 28);
		}

		@Override
		public void reset() {
			super.reset();
			animation = null;
			stateTime = 0;
		}

		@Override
		public void attach() {
			setRegion(Assets.getGameAtlas().findRegion("object1"));
			animation = EffectAnimations.getObject1Anim();
		}
	}

	private static class Object2Effect extends GemEffect {
		private Animation<TextureRegion> animation;
		private float stateTime;

		@Override
		public void draw(Batch batch) {
			super.draw(batch);
			stateTime += Gdx.graphics.getDeltaTime();
			drawRegion(batch, animation.getKeyFrame(stateTime), -7, 5, 74, 28);
		}

		@Override
		public void reset() {
			super.reset();
			animation = null;
			stateTime = 0;
		}

		@Override
		public void attach() {
			setRegion(Assets.getGameAtlas().findRegion("object2"));
			animation = EffectAnimations.getObject2Anim();
		}
	}

	/**
	 * Shared by all effects: GemEffect.attach sets it from the colour index and setRegion reads
	 * it.
	 */
	public static float gemScale = 0.35f;

	public static boolean canCombine(Jewel j1, Jewel j2) {
		return JewelCombo.canCombine(j1, j2);
	}

	/**
	 * Packs the jewel into an int: color in bits 0-3, kind in bits 4-7,
	 * special in bits 8-11 and the falling state in bit 12; -1 for none.
	 */
	static int encode(Jewel jewel) {
		// A falling jewel with no special is saved as -1, an empty cell, when it is plain or
		// already flagged 32.
		if (jewel.isFalling() && (jewel.kind == 0 || jewel.hasAllFlags(32)) && jewel.special == 0) {
			return -1;
		}
		int color = jewel.colorIndex & 0xf;
		int kind = jewel.kind & 0xf;
		int special = jewel.special & 0xf;
		boolean falling = jewel.isFalling();
		// A falling jewel that will turn into its special is saved as already at rest. For kind 0,
		// the special becomes the kind; for kind 4, only the falling bit is dropped. For example,
		// colour 5, kind 0, special 3, falling gives 3<<4 | 5 | 3<<8 = 0x335.
		if (falling) {
			if (kind == 0) {
				falling = false;
				kind = special;
			} else if (kind == 4) {
				falling = false;
			}
		}
		int code = kind << 4 | color | special << 8;
		if (falling) {
			code |= 0x1000;
		}
		return code;
	}

	/**
	 * Rebuilds a jewel from the pool. setKind runs after setColorIndex, so kind 4 and object kinds
	 * come back with colour 7 whatever colour was stored.
	 */
	static Jewel decode(int code) {
		if (code == -1) {
			return null;
		}
		int color = code & 0xf;
		int kind = code >> 4 & 0xf;
		int special = code >> 8 & 0xf;
		boolean falling = (code & 0x1000) != 0;
		Jewel jewel = obtain();
		jewel.setColorIndex(color);
		jewel.setKind(kind);
		jewel.setSpecial(special);
		if (falling) {
			jewel.setFalling(true);
		}
		// A falling jewel of a non-plain kind gets a partnerless swap queued with no delay. That
		// sets flag 32 and applies its combo on the next act.
		if (falling && kind != 0) {
			jewel.scheduleSwap(0, null);
		}
		return jewel;
	}

	public static boolean isFreeJewel(Jewel jewel) {
		return jewel != null && jewel.isFree();
	}

	public static boolean isRemovableJewel(Jewel jewel) {
		return jewel != null && jewel.isRemovable();
	}

	public static boolean isSelectableJewel(Jewel jewel) {
		return jewel != null && jewel.isSelectable();
	}

	public static boolean isSwappable(Jewel jewel) {
		return jewel != null && jewel.canSwap();
	}

	public static Jewel obtain() {
		return Pools.obtain(Jewel.class);
	}

	/**
	 * Pools.free calls reset, which unlinks the jewel from its cell and parent and clears its
	 * state.
	 */
	public static void release(Jewel jewel) {
		Pools.free(jewel);
	}

	/**
	 * Flag 32 marks both jewels as handled, so later scheduleSwap and applyTo calls on them do
	 * nothing until clearState clears the flags.
	 */
	public static boolean trySwap(Jewel j1, Jewel j2) {
		if (JewelCombo.trySwap(j1, j2)) {
			j1.setFlag(32);
			j2.setFlag(32);
			return true;
		}
		return false;
	}

	private int colorIndex;
	private int kind;
	private int special;
	/**
	 * Bits: 1 marked, 2 pending, 4 dropping, 8 falling, 16 glowing, and 32 once a combo is
	 * scheduled or applied.
	 */
	private int flags;
	/**
	 * Positive while timed actions hold the jewel; resolve does nothing until it is back to 0.
	 */
	private int lockCount;
	/**
	 * Seconds since the last clearState or landing, advanced in act.
	 */
	private float elapsed;

	private Effect effect;
	public JewelPair pair;
	private Cell cell;

	public MatchGroup group;

	public Jewel() {
		setSize(Board.UNIT, Board.UNIT);
		// Putting the origin at (30, 30) puts the scale and rotation pivot at the jewel centre,
		// matching the 30 offset used by getCenterX and getCenterY.
		setOrigin(30, 30);
	}

	@Override
	public void act(float delta) {
		// super.act runs queued actions first, so an unlock or swap that fires this frame already
		// counts in the resolve check below.
		super.act(delta);
		elapsed += delta;
		if (isFalling()) {
			resolve();
		}
	}

	public void applyTo(Jewel target) {
		if (!hasAllFlags(32)) {
			setFlag(32);
			JewelCombo.apply(this, target);
		}
	}

	private void clearFlag(int flag) {
		flags &= ~flag;
	}

	/**
	 * Keeps colorIndex and kind. It clears flags, locks, special, effect, group, actions and
	 * visual state, and dissolves any pair. resolve relies on this to end the falling state after
	 * a promotion.
	 */
	private void clearState() {
		flags = 0;
		elapsed = 0;
		if (pair != null) {
			pair.dissolve();
		}
		group = null;
		setEffect(null);
		setVisible(true);
		setColor(Color.WHITE);
		setScale(1);
		special = 0;
		lockCount = 0;
		clearActions();
	}

	public void delayAction(float delay, Action action) {
		addAction(Actions.delay(delay, action));
	}

	/**
	 * The effect is chosen here because setKind and setEffect(null) only drop the old one. Kinds 2
	 * and 3 share LightningEffect, and any unlisted kind gets a plain gem.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (effect == null) {
			switch (kind) {
			case 1:
				setEffect(FlameEffect.class);
				break;
			case 2:
				setEffect(LightningEffect.class);
				break;
			case 3:
				setEffect(LightningEffect.class);
				break;
			case 4:
				setEffect(HyperEffect.class);
				break;
			case 8:
				setEffect(ClockEffect.class);
				break;
			case 9:
				setEffect(CrackerEffect.class);
				break;
			case 14:
				setEffect(Object1Effect.class);
				break;
			case 15:
				setEffect(Object2Effect.class);
				break;
			default:
				setEffect(GemEffect.class);
			}
		}

		// The batch colour is saved as packed bits and restored after the effect draws, so tinting
		// by this jewel's colour and parentAlpha does not leak into later draws.
		float packedColor = batch.getColor().toFloatBits();

		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		effect.draw(batch);
		batch.setPackedColor(packedColor);
	}

	public void scheduleAction(float delay, Class<? extends Action> action) {
		delayAction(delay, Actions.action(action));
	}

	/**
	 * Runs once per jewel because of flag 32, and never for plain kind 0 or object kinds. setup
	 * locks both jewels immediately, not after the delay.
	 */
	public void scheduleSwap(float delay, Jewel pair) {
		if (!hasAllFlags(32) && kind != 0 && !isObject()) {
			setFlag(32);
			SwapAction action = Actions.action(SwapAction.class);
			action.setup(this, pair);
			delayAction(delay, action);
		}
	}

	/**
	 * A value of -1 drops the jewel without showing a score.
	 */
	public void scheduleDrop(float delay, int value) {
		DropAction action = Actions.action(DropAction.class);
		action.setValue(value);
		delayAction(delay, action);
	}

	public void scheduleUnlock(float delay) {
		scheduleAction(delay, UnlockAction.class);
	}

	private boolean hasAllFlags(int flag) {
		return (flags & flag) == flag;
	}

	private boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * Called by the pool on release. It empties the cell's link to this jewel before removing the
	 * jewel from its parent.
	 */
	@Override
	public void reset() {
		colorIndex = 0;
		kind = 0;
		if (cell != null) {
			cell.setJewel(null);
		}
		remove();
		clearState();
	}

	/**
	 * Runs on each act while falling. A jewel with no special leaves the board: its pair
	 * dissolves, it leaves its parent and cell, and it returns to the pool. Otherwise a sound
	 * plays for specials 1 to 4, the kind becomes the special, and clearState clears the falling
	 * flag and the special, so this branch runs only once.
	 */
	private void resolve() {
		if (lockCount > 0) {
			return;
		}
		if (special == 0) {
			if (pair != null) {
				pair.dissolve();
			}
			remove();
			cell.setJewel(null);
			release(this);
		} else {
			switch (special) {
			case 1:
				SoundPlayer.playSound(51);
				break;
			case 2:
			case 3:
				SoundPlayer.playSound(50);
				break;
			case 4:
				SoundPlayer.playSound(52);
				break;
			}
			setKind(special);
			clearState();
		}
	}

	void setCell(Cell cell) {
		this.cell = cell;
	}

	void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
		refreshEffect();
	}

	private void setFlag(int flag) {
		flags |= flag;
	}

	/**
	 * A request for the current class keeps the effect and its animation time. Freeing the old
	 * effect runs its reset, which unbinds the jewel, and the new effect gets jewel before attach
	 * reads it.
	 */
	public void setEffect(Class<? extends Jewel.Effect> clazz) {
		if (effect == null || (effect.getClass() != clazz)) {
			if (effect != null) {
				Pools.free(effect);
			}
			if (clazz != null) {
				effect = Pools.obtain(clazz);
				effect.jewel = this;
				effect.attach();
			} else {
				effect = null;
			}
		}
	}

	public void setFalling(boolean falling) {
		if (falling) {
			setFlag(8);
		} else {
			clearFlag(8);
		}
	}

	public void setGlowing(boolean glowing) {
		if (glowing) {
			setFlag(16);
		} else {
			clearFlag(16);
		}
	}

	/**
	 * A changed kind drops the effect so that draw picks a new one. Kind 4 and object kinds force
	 * colour 7 even when the kind is unchanged, without refreshing the effect.
	 */
	public void setKind(int kind) {
		if (this.kind != kind) {
			this.kind = kind;
			setEffect(null);
		}
		if ((kind == 4) || (isObject())) {
			colorIndex = 7;
		}
	}

	public void setMarked(boolean marked) {
		if (marked) {
			setFlag(1);
		} else {
			clearFlag(1);
		}
	}

	public void setPending(boolean pending) {
		if (pending) {
			setFlag(2);
		} else {
			clearFlag(2);
		}
	}

	/**
	 * Clearing restarts elapsed and plays the landing sound only on a real change from dropping,
	 * so repeated false calls are silent.
	 */
	public void setDropping(boolean dropping) {
		if (dropping) {
			setFlag(4);
		} else if (isDropping()) {
			clearFlag(4);
			elapsed = 0;
			SoundPlayer.playSound(86);
		}
	}

	public void setSpecial(int special) {
		this.special = special;
	}

	public void lock() {
		lockCount += 1;
	}

	public void unlock() {
		lockCount -= 1;
	}

	public void lockAndUnlock(float delay) {
		lock();
		scheduleUnlock(delay);
	}

	public boolean canSwap() {
		// Mask 13 means marked, dropping or falling. Any one of these blocks a swap.
		return !hasFlag(13) && kind != 4 && !isObject();
	}

	public BoardView getBoard() {
		return cell != null ? cell.getGame() : null;
	}

	public Cell getCell() {
		return cell;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public int getColumn() {
		return cell != null ? cell.getColumn() : -1;
	}

	public float getCenterX() {
		return 30 + getX();
	}

	public float getCenterY() {
		return 30 + getY();
	}

	public float getElapsed() {
		return elapsed;
	}

	public int getKind() {
		return kind;
	}

	/**
	 * Returns the other jewel of the pair, or this jewel when it is unpaired.
	 */
	public Jewel getPartner() {
		return pair != null ? pair.getFirst() == this ? pair.getSecond() : pair.getFirst() : this;
	}

	public int getRow() {
		return cell != null ? cell.getRow() : -1;
	}

	public boolean isFalling() {
		return hasAllFlags(8);
	}

	/**
	 * Mask 11 means not marked, pending or falling; a dropping jewel still counts as free.
	 */
	public boolean isFree() {
		return !hasFlag(11);
	}

	public boolean isGlowing() {
		return hasAllFlags(16);
	}

	public boolean isMarked() {
		return hasAllFlags(1);
	}

	public boolean isObject() {
		return kind == 14 || kind == 15;
	}

	/**
	 * Uses the same free test, and also excludes kind 4 and object kinds.
	 */
	public boolean isRemovable() {
		return !this.hasFlag(11) && kind != 4 && !isObject();
	}

	public boolean isSelectable() {
		// Mask 15 adds the dropping state to the mask 11 states.
		return !this.hasFlag(15);
	}

	public boolean isDropping() {
		return hasAllFlags(4);
	}

	public boolean isPending() {
		return hasAllFlags(2);
	}

	/**
	 * Hands the jewel to its board's placePiece; a jewel with no cell is ignored.
	 */
	public void onReleased() {
		BoardView board = getBoard();
		if (board != null) {
			board.placePiece(this);
		}
	}

	/**
	 * Re-runs attach so that regions looked up by colour index follow a colour change.
	 */
	public void refreshEffect() {
		if (effect != null) {
			effect.attach();
		}
	}
}
