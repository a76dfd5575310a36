/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: its content is the
 * ResizeLayout mFrameLayout holding a GL view that renders nothing, and it sets up Cocos2dxHelper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext;
	protected ResizeLayout mFrameLayout;
	private GLSurfaceView mGLSurfaceView;

	public static Context getContext() {
		return sContext;
	}

	public GLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the engine's activity, this one loads no native library and sets no renderer.
		sContext = this;
		Cocos2dxHelper.init(this);
		mFrameLayout = new ResizeLayout(this);
		mGLSurfaceView = new GLSurfaceView(this);
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);
	}
}
