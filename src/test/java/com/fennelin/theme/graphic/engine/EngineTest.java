/*
 * Robolectric tests of the node-and-action engine. They cover FrameSprite frames and which bitmaps
 * it recycles, CCColorSprite fills, how sequences, spawns and repeats advance under scheduler
 * ticks, scaling about the centre, alpha, hidden children and the order in which touches are
 * offered. Nodes are rendered through visit into a fresh 720x1280 bitmap, and time advances only
 * through tick. Process-wide scaling and scheduling state is reset before each test.
 */
package com.fennelin.theme.graphic.engine;

import static com.fennelin.ls.theme.whale.R.drawable.*;
import static com.fennelin.theme.graphic.engine.types.CGPoint.ccp;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.*;

import com.fennelin.theme.graphic.engine.actions.*;
import com.fennelin.theme.graphic.engine.actions.base.CCRepeatForever;
import com.fennelin.theme.graphic.engine.actions.instant.CCCallFunc;
import com.fennelin.theme.graphic.engine.actions.interval.*;
import com.fennelin.theme.graphic.engine.nodes.*;
import com.fennelin.theme.graphic.engine.nodes.impl.CCColorSprite;
import com.fennelin.theme.graphic.engine.nodes.impl.helper.scale.*;
import com.fennelin.theme.graphic.util.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EngineTest {
	/**
	 * These are the colours at (20, 30) of the arrow's frames 1 and 2.
	 */
	static final int CYAN = 0xFF4DD0E1, ORANGE = 0xFFFF8A65;
	Context ctx;

	/** Keeps what it decodes. */
	static class Rec extends BaseBitmapDecoder {
		/**
		 * Every decoded bitmap is collected here, so the test can check that the sprite recycled
		 * exactly these.
		 */
		List<Bitmap> out = new ArrayList<>();

		@Override
		public Bitmap getBitmap(int id, Resources r) {
			Bitmap b = super.getBitmap(id, r);
			out.add(b);
			return b;
		}
	}

	/**
	 * actionOver is called by name through CCCallFunc, so it must be public. It stops every action
	 * on the node, including any still running alongside the sequence that called it.
	 */
	public static class Probe extends CCNode {
		int calls;
		List<CCNode> log;
		boolean take;

		public Probe(Context c) {
			super(c);
		}

		public void actionOver() {
			calls++;
			stopAllActions();
		}

		@Override
		public boolean onTouch(android.view.MotionEvent e) {
			// Each asked node logs itself before answering, so the log shows the order in which
			// nodes were offered the touch.
			log.add(this);
			return take || super.onTouch(e);
		}
	}

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		ScaleUtil.setDefaultBaseBitmapDecoder(new BaseBitmapDecoder());
		ScaleUtil.setDefaultBaseDimenSize(new BaseDimenSize());
		ImageUtil.SCALE = 1;
		CCActionManager.purgeSharedManager();
		CCScheduler.purgeSharedScheduler();
	}

	/**
	 * visit draws the node and its children and starts the node's pending actions on that first
	 * draw.
	 */
	static Bitmap draw(CCNode n) {
		Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		n.visit(new Canvas(b));
		return b;
	}

	static Bitmap solid(int color) {
		Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	static void tick(int n) {
		// Each tick advances the shared scheduler by 0.5 s, so a 1 s action needs two ticks.
		for (int i = 0; i < n; i++) CCScheduler.sharedScheduler().tick(0.5f);
	}

	@Test
	public void frameSpriteDrawsChosenFrameAndRecyclesOnlyWhatItDecoded() {
		Rec dec = new Rec();
		// The resources arrow0 through arrow2 give three frames, each 120x60, with frame 0 drawn
		// first.
		FrameSprite s = new FrameSprite(ctx, whale_theme_arrow0, whale_theme_arrow2, dec);
		assertEquals(3, s.getFrameSize());
		assertEquals(new RectF(0, 0, 120, 60), s.getBoundingBox());
		assertEquals(Color.WHITE, draw(s).getPixel(20, 30));
		s.setFrame(2);
		assertEquals(ORANGE, draw(s).getPixel(20, 30));
		Bitmap red = solid(Color.RED), blue = solid(Color.BLUE);
		// These bitmaps come from the caller, so release must leave them alone and recycle only
		// bitmaps the sprite decoded itself.
		FrameSprite l = new FrameSprite(ctx, Arrays.asList(red, blue));
		l.setFrame(1);
		l.setPosition(10, 20);
		Bitmap b = draw(l);
		// Position is the top-left corner at scale 1: (10, 20) is covered and (9, 20) is left
		// transparent.
		assertEquals(Color.BLUE, b.getPixel(10, 20));
		assertEquals(0, b.getPixel(9, 20));
		l.release();
		s.release();
		assertFalse(red.isRecycled() || blue.isRecycled());
		for (Bitmap d : dec.out) assertTrue(d.isRecycled());
	}

	@Test
	public void setFramesSwapsTheFrames() {
		Rec dec = new Rec();
		FrameSprite s = new FrameSprite(ctx, whale_theme_arrow0, whale_theme_arrow0, dec);
		// Swapping frames recycles the bitmap decoded earlier; the new range holds two frames and
		// starts at the cyan one.
		s.setFrames(whale_theme_arrow1, whale_theme_arrow2);
		assertTrue(dec.out.get(0).isRecycled());
		assertEquals(2, s.getFrameSize());
		assertEquals(CYAN, draw(s).getPixel(20, 30));
		List<Bitmap> given = new ArrayList<>(Collections.singletonList(solid(Color.RED)));
		// On a sprite built from a list, setFrames leaves both the caller's list and its bitmap
		// unchanged.
		new FrameSprite(ctx, given).setFrames(whale_theme_arrow1, whale_theme_arrow2);
		assertEquals(1, given.size());
		assertFalse(given.get(0).isRecycled());
	}

	@Test
	public void colorSpriteFillsItsRectangle() {
		// By default the fill covers the whole 720x1280 bitmap.
		CCColorSprite c = new CCColorSprite(ctx, Color.GREEN);
		Bitmap b = draw(c);
		assertEquals(Color.GREEN, b.getPixel(0, 0));
		assertEquals(Color.GREEN, b.getPixel(719, 1279));
		// A 100x50 rectangle at (40, 30) fills x 40–139 and y 30–79; the four pixels just outside
		// stay transparent.
		c.setContentSize(100, 50);
		c.setPosition(40, 30);
		b = draw(c);
		assertEquals(Color.GREEN, b.getPixel(40, 30));
		assertEquals(Color.GREEN, b.getPixel(139, 79));
		for (int[] p : new int[][] {{39, 30}, {40, 29}, {140, 79}, {139, 80}})
			assertEquals(0, b.getPixel(p[0], p[1]));
	}

	@Test
	public void sequenceAndSpawnFollowTheTicks() {
		Probe p = new Probe(ctx), q = new Probe(ctx);
		// The sequence moves by 100 over 1 s and then calls actionOver. The spawn scales to 2 over
		// 1 s while fading from 255 to 0 over 0.5 s.
		CCSequence seq = CCSequence.actions(CCMoveTo.action(1, ccp(100, 0)), CCCallFunc.action(p, "actionOver"));
		CCSpawn sp = CCSpawn.actions(CCScaleTo.action(1, 2), CCFadeBy.action(0.5f, 255, 0));
		p.runAction(seq);
		q.runAction(sp);
		// The tick before the first draw moves nothing.
		tick(1);
		assertEquals(0, p.getPosition().x, 0); // actions wait for the node's first draw
		draw(p);
		draw(q);
		// After 0.5 s, x = 50 and scale = 1.5, the fade has finished at alpha 0, and the spawn
		// keeps running until its longer scale ends.
		tick(1);
		assertEquals(50, p.getPosition().x, 0);
		assertEquals(1.5f, q.getScale(), 0);
		assertEquals(0, q.getAlpha());
		assertFalse(sp.isDone());
		// At 1 s, both the move and the scale are complete. The call step in the sequence only
		// runs on the next tick.
		tick(1);
		assertEquals(100, p.getPosition().x, 0);
		assertEquals(0, p.calls);
		assertEquals(2, q.getScale(), 0);
		assertTrue(sp.isDone());
		tick(1);
		assertEquals(1, p.calls);
		assertTrue(seq.isDone());
	}

	@Test
	public void repeatForeverCyclesUntilACalledMethodStopsAll() {
		Probe p = new Probe(ctx);
		// The spawn takes 4 s (eight ticks); its sequence calls actionOver after the scale,
		// stopping the repeat as well.
		p.setPosition(10, 10);
		// as WaveSprite.reset: the method called by name stops every action of the node
		p.runAction(CCSpawn.actions(CCSequence.actions(CCScaleTo.action(4, 2), CCCallFunc.action(p, "actionOver")),
				CCFadeBy.action(4, 255, 30)));
		// A 30-unit move there and back, 1 s each way, gives x = 25, 40, 25, 10 at successive
		// half-second ticks from a start of 10.
		CCMoveBy m = CCMoveBy.action_3(1, ccp(30, 0));
		CCRepeatForever r = CCRepeatForever.action(CCSequence.actions(m, m.reverse()));
		p.runAction(r);
		draw(p);
		for (float x : new float[] {25, 40, 25, 10, 25, 40, 25, 10}) {
			tick(1);
			assertEquals(x, p.getPosition().x, 0.001);
		}
		assertFalse(r.isDone());
		assertEquals(0, p.calls);
		// The call lands within the next five ticks. It leaves x at 10, where a cycle ended, with
		// the spawn's final scale 2 and alpha 30.
		tick(5);
		assertEquals(1, p.calls);
		assertEquals(10, p.getPosition().x, 0.001);
		assertEquals(2, p.getScale(), 0);
		assertEquals(30, p.getAlpha());
	}

	@Test
	public void scaleIsAboutTheCentreAndAlphaReachesThePaint() {
		FrameSprite s = new FrameSprite(ctx, Collections.singletonList(solid(Color.RED)));
		// The 100x100 sprite at (200, 100) has its centre at (250, 150). Scale 0.5 about that
		// centre gives a 50x50 box from 225 to 275 and 125 to 175.
		s.setPosition(200, 100);
		s.setScale(0.5f);
		s.setAlpha(128);
		assertEquals(new RectF(225, 125, 275, 175), s.getBoundingBox());
		Bitmap b = draw(s);
		// The paint's alpha is 128, and a tolerance of 1 allows for rounding when blending.
		assertEquals(128, Color.alpha(b.getPixel(225, 125)), 1);
		assertEquals(128, Color.alpha(b.getPixel(274, 174)), 1);
		// The three pixels just outside the box are transparent, so OR-ing them must give 0.
		assertEquals(0, b.getPixel(224, 150) | b.getPixel(275, 150) | b.getPixel(250, 175));
	}

	@Test
	public void invisibleNodeHidesItsChildren() {
		CCColorSprite c = new CCColorSprite(ctx, Color.GREEN);
		// The child is a full-size blue fill drawn over the parent's green.
		c.addChild(new CCColorSprite(ctx, Color.BLUE));
		assertEquals(Color.BLUE, draw(c).getPixel(5, 5));
		// Hiding the parent also hides its child, so nothing is drawn at all.
		c.setVisible(false);
		assertEquals(0, draw(c).getPixel(5, 5));
	}

	@Test
	public void touchAsksTopmostChildFirstAndStopsAtTheTaker() {
		List<CCNode> log = new ArrayList<>();
		CCNode root = new CCNode(ctx);
		Probe a = new Probe(ctx), b = new Probe(ctx);
		a.log = b.log = log;
		root.addChild(a);
		root.addChild(b);
		// b was added last and is asked first. Since neither takes the touch, both are asked and
		// the result is false.
		assertFalse(root.onTouch(null));
		assertEquals(Arrays.asList(b, a), log);
		log.clear();
		// Once b takes the touch, a is never asked.
		b.take = true;
		assertTrue(root.onTouch(null));
		assertEquals(Collections.singletonList(b), log);
	}
}
