/*
 * The methods a node that shows one of several frames offers for reading and choosing which frame
 * it shows.
 */
package com.fennelin.theme.graphic.engine.protocols;

/** A node that shows one of several frames. */
public interface CCFrameProtocol {
	int getFrame();

	void setFrame(int frame);

	int getFrameSize();

	int getLastFrameIdx();
}
