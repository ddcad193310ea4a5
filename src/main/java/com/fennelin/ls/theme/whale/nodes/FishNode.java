/*
 * Animates the sea scene: a person image, four fish that each send out a ripple of five small wave
 * sprites, and three big waves built from three growing sprites each. Only one fish ripples at a
 * time. When its ripple ends, doDraw resets it and starts a different fish chosen at random. Big
 * waves run on their own, and each one that finishes moves to a random spot with a random delay
 * and starts again. Animation advances one step per doDraw call, so its speed follows the frame
 * rate.
 */
package com.fennelin.ls.theme.whale.nodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.fennelin.ls.theme.whale.R;
import com.fennelin.theme.graphic.engine.actions.instant.CCCallFunc;
import com.fennelin.theme.graphic.engine.actions.interval.CCFadeBy;
import com.fennelin.theme.graphic.engine.actions.interval.CCScaleTo;
import com.fennelin.theme.graphic.engine.actions.interval.CCSequence;
import com.fennelin.theme.graphic.engine.actions.interval.CCSpawn;
import com.fennelin.theme.graphic.engine.nodes.CCSprite;
import com.fennelin.theme.graphic.node.GNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 鲸鱼节点
 * 
 */
public class FishNode extends GNode {
	private List<Fish> fishes = new ArrayList<Fish>();
	private Bitmap person;
	private PointF personPos;
	private Fish curAnimFish;
	private int curFish;
	private Random random = new Random();
	private int waveW;
	private int waveH;
	private List<BigWave> bigWaves = new ArrayList<BigWave>();
	float maxX;
	float maxY;

	public FishNode(Context ctx) {
		super(ctx);
		// The small wave bitmap is loaded only to learn its size for placing the fish ripples,
		// then freed.
		Bitmap wave = getBitmap(R.drawable.whale_theme_wave);
		waveW = wave.getWidth();
		waveH = wave.getHeight();
		recycleBitmap(wave);

		person = getBitmap(R.drawable.whale_theme_person);
		personPos = new PointF(getDimenSize(447), getDimenSize(685));

		Fish fish = new Fish(R.drawable.whale_theme_fish1, new PointF(
				getDimenSize(407), getDimenSize(712)), new PointF(
				getDimenSize(420), getDimenSize(715)));
		fishes.add(fish);
		Fish fish2 = new Fish(R.drawable.whale_theme_fish2, new PointF(
				getDimenSize(431), getDimenSize(776)), new PointF(
				getDimenSize(445), getDimenSize(778)));
		fishes.add(fish2);
		Fish fish3 = new Fish(R.drawable.whale_theme_fish2, new PointF(
				getDimenSize(497), getDimenSize(759)), new PointF(
				getDimenSize(511), getDimenSize(761)));
		fishes.add(fish3);
		Fish fish4 = new Fish(R.drawable.whale_theme_fish3, new PointF(
				getDimenSize(546), getDimenSize(770)), new PointF(
				getDimenSize(555), getDimenSize(772)));
		fishes.add(fish4);
		// Fish 0 starts first, which matches curFish's initial value of 0, so getNextFish later
		// resets the right fish.
		curAnimFish = fishes.get(0);
		curAnimFish.startAnim();

		Bitmap bigWaveBitmap = getBitmap(R.drawable.whale_theme_wave_big1);
		int bw = bigWaveBitmap.getWidth();
		int bh = bigWaveBitmap.getHeight();
		recycleBitmap(bigWaveBitmap);
		// Big waves are later placed at random within these limits: x up to the screen width minus
		// one big wave's width, and y within the top 60% of the screen.
		maxX = dm.widthPixels - bw;
		maxY = dm.heightPixels * 0.6f;
		BigWave bigWave = new BigWave(new PointF(getDimenSize(178) - bw / 2f,
				getDimenSize(199) - bh / 2f), 0);
		bigWaves.add(bigWave);
		BigWave bigWave1 = new BigWave(new PointF(dm.widthPixels / 2 - bw * 2,
				dm.heightPixels / 2 + bh * 2), 20);
		bigWaves.add(bigWave1);
		BigWave bigWave2 = new BigWave(new PointF(dm.widthPixels / 2 + bw * 2,
				dm.heightPixels / 2 - bh * 2), 35);
		bigWaves.add(bigWave2);
	}

	@Override
	public void doDraw(Canvas canvas) {
		canvas.drawBitmap(person, personPos.x, personPos.y, paint);
		for (Fish fish : fishes) {
			fish.doDraw(canvas);
		}
		if (curAnimFish != null && !curAnimFish.isAnim) {
			getNextFish();
		}
		for (BigWave bigWave : bigWaves) {
			bigWave.doDraw(canvas);
			// Big waves start idle, so the first draw already resets each one to a random spot and
			// delay and then starts it. After that, a wave restarts as soon as all its sprites
			// finish.
			if (!bigWave.isAnim) {
				bigWave.reset();
				bigWave.startAnim();
			}
		}
	}

	@Override
	public void release() {
		for (Fish fish : fishes) {
			fish.release();
		}
		fishes.clear();
		fishes = null;
		for (BigWave bigWave : bigWaves) {
			bigWave.release();
		}
		bigWaves.clear();
		bigWaves = null;
		recycleBitmap(person);
	}

	private void getNextFish() {
		int size = fishes.size();
		int next = random.nextInt(size);
		// Draws again until the pick differs from the current fish, so the same fish never ripples
		// twice in a row.
		while (next == curFish) {
			next = random.nextInt(size);
		}
		// The old fish is reset first, so it is idle with fresh sprites when it is picked again
		// later.
		fishes.get(curFish).reset();
		curFish = next;
		curAnimFish = fishes.get(curFish);
		curAnimFish.startAnim();
	}

	/**
	 * 鱼
	 * 
	 */
	public class Fish {
		final int stepCount = 15;
		final int num = 5;
		Bitmap fish;
		PointF pos = new PointF();
		PointF wavePos = new PointF();
		boolean isAnim;
		List<WaveSprite> waveSprites = new ArrayList<WaveSprite>();
		int frame;
		int step;
		boolean frameOver;

		public Fish(int res, PointF fishPos, PointF wavePos) {
			fish = getBitmap(res);
			pos = fishPos;
			// The ripple is anchored at the fish's right edge and top, shifted back by half the
			// wave bitmap's size.
			this.wavePos = new PointF(fishPos.x + fish.getWidth() - waveW / 2f,
					fishPos.y - waveH / 2f);

			for (int i = 0; i < num; i++) {
				waveSprites.add(getWaveSprite());
			}
		}

		private WaveSprite getWaveSprite() {
			WaveSprite waveSprite = new WaveSprite(ctx, R.drawable.whale_theme_wave);
			waveSprite.reset(wavePos);
			return waveSprite;
		}

		public void doDraw(Canvas canvas) {
			canvas.drawBitmap(fish, pos.x, pos.y, paint);
			if (isAnim) {
				if (!frameOver) {
					step++;
					// Every 15 draws another sprite joins the ripple. frame stops at the last
					// index, so with five sprites all of them show after 60 draws (steps at 15,
					// 30, 45 and 60).
					if (step >= stepCount) {
						step = 0;
						frame++;
						if (frame >= waveSprites.size() - 1) {
							frameOver = true;
						}
					}
				}
				for (int i = 0; i <= frame; i++) {
					waveSprites.get(i).visit(canvas);
				}
				// The fish stays animated while any of its sprites still has isOver false.
				checkAnim();
			}
		}

		public void startAnim() {
			isAnim = true;

		}

		private void checkAnim() {
			boolean anim = false;
			for (WaveSprite s : waveSprites) {
				if (!s.isOver) {
					anim = true;
					break;
				}
			}
			isAnim = anim;
		}

		/**
		 * Sprites are released and rebuilt because each one's actions are set up in
		 * WaveSprite.reset when it is created, so the new ones start again from the small scale.
		 */
		public void reset() {
			frameOver = false;
			isAnim = false;
			this.frame = 0;
			this.step = 0;
			for (WaveSprite waveSprite : waveSprites) {
				waveSprite.release();
			}
			waveSprites.clear();
			for (int i = 0; i < num; i++) {
				waveSprites.add(getWaveSprite());
			}
		}

		public void release() {
			for (WaveSprite waveSprite : waveSprites) {
				waveSprite.release();
			}
			waveSprites.clear();
			waveSprites = null;
			recycleBitmap(fish);
		}
	}

	/**
	 * 大波浪
	 * 
	 */
	public class BigWave {
		final int stepCount = 15;
		final int num = 3;
		int waitStep, waitCount;
		Bitmap fish;
		PointF wavePos = new PointF();
		boolean isAnim;
		List<WaveSprite> waveSprites = new ArrayList<WaveSprite>();
		int frame;
		int step;
		boolean frameOver;

		public BigWave(PointF wavePos, int waitCount) {
			this.wavePos = wavePos;
			for (int i = 0; i < num; i++) {
				waveSprites.add(getWaveSprite(i));
			}
			this.waitCount = waitCount;
		}

		private WaveSprite getWaveSprite(int i) {
			WaveSprite waveSprite = null;
			// Index i picks the stage bitmap, so num must stay within these three cases.
			switch (i) {
			case 0:
				waveSprite = new WaveSprite(ctx, R.drawable.whale_theme_wave_big1);
				break;
			case 1:
				waveSprite = new WaveSprite(ctx, R.drawable.whale_theme_wave_big2);
				break;
			case 2:
				waveSprite = new WaveSprite(ctx, R.drawable.whale_theme_wave_big3);
				break;
			}
			waveSprite.reset(wavePos);
			return waveSprite;
		}

		public void doDraw(Canvas canvas) {
			if (isAnim) {
				// The wave stays hidden until waitStep counts up to waitCount draws. Then it grows
				// like a fish ripple, adding one stage every 15 draws.
				if (waitStep >= waitCount) {
					if (!frameOver) {
						step++;
						if (step >= stepCount) {
							step = 0;
							frame++;
							if (frame >= waveSprites.size() - 1) {
								frameOver = true;
							}
						}
					}
					for (int i = 0; i <= frame; i++) {
						waveSprites.get(i).visit(canvas);
					}
					checkAnim();
				} else {
					waitStep++;
				}
			}
		}

		public void startAnim() {
			isAnim = true;

		}

		private void checkAnim() {
			boolean anim = false;
			for (WaveSprite s : waveSprites) {
				if (!s.isOver) {
					anim = true;
					break;
				}
			}
			isAnim = anim;
		}

		public void reset() {
			frameOver = false;
			isAnim = false;
			frame = 0;
			step = 0;
			// The delay is 5 plus two random parts, so it runs from 5 to 5+29+49 = 83 draws.
			waitCount = random.nextInt(30) + 5 + random.nextInt(50);
			waitStep = 0;
			// The position is set before the sprites are rebuilt because getWaveSprite reads
			// wavePos into each new sprite.
			wavePos.x = random.nextInt(Math.round(maxX));
			wavePos.y = random.nextInt(Math.round(maxY));
			for (WaveSprite s : waveSprites) {
				s.release();
			}
			waveSprites.clear();
			for (int i = 0; i < num; i++) {
				waveSprites.add(getWaveSprite(i));
			}
		}

		public void release() {
			for (WaveSprite waveSprite : waveSprites) {
				waveSprite.release();
			}
			waveSprites.clear();
			waveSprites = null;
		}
	}

	/**
	 * 波浪效果
	 * 
	 */
	public class WaveSprite extends CCSprite {
		public boolean isOver = true;
		private float time = 1.5f;

		public WaveSprite(Context ctx, int res) {
			super(ctx, res);
		}

		/**
		 * Restarts the sprite at 5% scale and full alpha. It then runs two things in parallel: a
		 * 1.5 scale-up to full size followed by the actionOver callback, and a fade.
		 */
		public void reset(PointF point) {
			isOver = false;
			stopAllActions();
			setScale(0.05f);
			setPosition(point.x, point.y);
			setAlpha(255);
			CCScaleTo scaleAction = CCScaleTo.action(time, 1);
			// The callback is named by a string, so renaming actionOver would cut it off.
			CCCallFunc callBack = CCCallFunc.action(this, "actionOver");
			CCSequence sequenceAction = CCSequence.actions(scaleAction,
					callBack);
			CCFadeBy fbAction = CCFadeBy.action(time, 255, 30);
			CCSpawn spawnAction = CCSpawn.actions(sequenceAction, fbAction);
			runAction(spawnAction);
			
		}

		/**
		 * Marks the sprite finished and hides it. The owners' checkAnim reads isOver to decide
		 * whether their animation has ended.
		 */
		public void actionOver() {
			stopAllActions();
			setVisible(false);
			isOver = true;
		}

		@Override
		public void doDraw(Canvas canvas) {
			super.doDraw(canvas);
			// Besides the base drawing, the bitmap is painted with the sprite's matrix only until
			// its growth ends.
			if (!isOver) {
				canvas.drawBitmap(bitmap, matrix, paint);
			}
		}
	}
}
