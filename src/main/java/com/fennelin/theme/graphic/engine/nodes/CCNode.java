/*
 * Base node of the scene graph: it keeps the position, scale, alpha and content size that actions
 * change and sprites draw, plus a list of children. visit draws the node and then its children,
 * and on a node's first visit it releases the actions waiting in the action manager. onTouch goes
 * to the children from the last added to the first, and release stops actions and frees the whole
 * subtree.
 */
package com.fennelin.theme.graphic.engine.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.fennelin.theme.graphic.engine.actions.CCActionManager;
import com.fennelin.theme.graphic.engine.actions.base.CCAction;
import com.fennelin.theme.graphic.engine.types.CGPoint;
import com.fennelin.theme.graphic.engine.types.CGSize;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the scene graph. The position is the top-left corner of the unscaled content; scaling is
 * about the content's centre. Children are drawn after their parent and asked for touches first.
 */
public class CCNode {

	/** Where the node is drawn and how large. */
	public static class Transformer {
		public CGPoint position_ = new CGPoint();
		public float scale_ = 1;
	}

	protected Context ctx;
	/**
	 * Screen metrics, read once when the node is made.
	 */
	protected DisplayMetrics dm;
	/**
	 * Actions change this through setPosition and setScale while doDraw reads it.
	 */
	protected Transformer transfromer = new Transformer();
	protected CGSize contentSize_ = new CGSize();
	protected int alpha_ = 255;
	private boolean visible_ = true;
	// A node's actions wait until it is first drawn.
	private volatile boolean running_;
	// The render thread draws the children while touches arrive on the UI thread.
	private List<CCNode> children = new CopyOnWriteArrayList<CCNode>();

	public CCNode(Context ctx) {
		this.ctx = ctx;
		dm = ctx.getResources().getDisplayMetrics();
	}

	public void setContentSize(float w, float h) {
		contentSize_.width = w;
		contentSize_.height = h;
	}

	public void setPosition(float x, float y) {
		transfromer.position_.x = x;
		transfromer.position_.y = y;
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(transfromer.position_.x, transfromer.position_.y);
	}

	public void setScale(float s) {
		transfromer.scale_ = s;
	}

	public float getScale() {
		return transfromer.scale_;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	/** @param alpha 0 (transparent) to 255 (opaque) */
	public void setAlpha(int alpha) {
		alpha_ = alpha;
	}

	public int getAlpha() {
		return alpha_;
	}

	/**
	 * A node that has not yet been drawn adds its action as paused, so it starts moving only once
	 * it is shown.
	 */
	public void runAction(CCAction action) {
		CCActionManager.sharedManager().addAction(action, this, !running_);
	}

	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}

	/** The scaled content's rectangle on screen. */
	public RectF getBoundingBox() {
		// E.g. content 100x50 at (10, 20) with scale 2: w = 200, h = 100, centre (60, 45), so the
		// box is (-40, -5) to (160, 95).
		float w = contentSize_.width * transfromer.scale_;
		float h = contentSize_.height * transfromer.scale_;
		float cx = transfromer.position_.x + contentSize_.width / 2;
		float cy = transfromer.position_.y + contentSize_.height / 2;
		return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
	}

	public void addChild(CCNode child) {
		children.add(child);
	}

	public void doDraw(Canvas canvas) {
	}

	public void visit(Canvas canvas) {
		// A hidden node draws nothing, its children are skipped too, and a node hidden before its
		// first draw keeps its actions waiting.
		if (!visible_) {
			return;
		}
		if (!running_) {
			// Only the first visit resumes the target, so later runAction calls add actions that
			// are not paused.
			running_ = true;
			CCActionManager.sharedManager().resumeTarget(this);
		}
		doDraw(canvas);
		for (CCNode child : children) {
			child.visit(canvas);
		}
	}

	/** Asks the children, topmost first; the first that takes the event ends the search. */
	public boolean onTouch(MotionEvent event) {
		for (int i = children.size() - 1; i >= 0; i--) {
			if (children.get(i).onTouch(event)) {
				return true;
			}
		}
		return false;
	}

	public void onExit() {
	}

	public void release() {
		// Actions stop before onExit, so no step runs on a node that has left.
		stopAllActions();
		onExit();
		// Children are released after the parent's onExit, then the list is emptied so the subtree
		// is not reached again.
		for (CCNode child : children) {
			child.release();
		}
		children.clear();
	}
}
