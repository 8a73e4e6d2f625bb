/*
 * Runs on the GLSurfaceView render thread. There, onSurfaceCreated builds the shader program and
 * three textures, onSurfaceChanged records the surface size, and onDrawFrame pulls, uploads and
 * draws. Other threads set the stream id, buffer size, background colour and scale mode. frameLock
 * keeps the plane buffers, frame size and first-picture flag consistent between those threads and
 * the render thread. Nothing is pulled until setStreamDecoder has sized the buffers and
 * setLiveStreamId has set a positive id. rawByteArray2RGBABitmap2 reads the same buffers on the
 * caller's thread and converts on the CPU with the shader's coefficients.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.ui.AbstractMediaView.VideoRenderType;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the stream's YUV 4:2:0 frames with OpenGL ES 2.0. Each frame pulls a picture from the
 * RenderYUVFrame source into buffers sized by setStreamDecoder; the last picture stays on screen
 * until a new one arrives. The first picture of a stream is reported to the view as linkSucces,
 * and each new picture rectangle through setRenderPostion, both on the view's handler.
 */
public class GLMediaViewRender implements GLSurfaceView.Renderer {

	/**
	 * Called once per drawn frame on the GL thread while frameLock is held; the int it returns is
	 * ignored.
	 */
	public interface RenderYUVFrame {
		/**
		 * Fills y, u and v and puts the picture's width and height into widthHeight[0] and [1];
		 * leaves them 0 when no picture is ready.
		 */
		int onRenderData(byte[] y, byte[] u, byte[] v, int[] widthHeight);
	}

	/**
	 * Passes clip-space position and texture coordinate through unchanged.
	 */
	private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "}\n";

	// BT.601 视频范围 YUV 转 RGB
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "uniform sampler2D yTex;\n"
			+ "uniform sampler2D uTex;\n"
			+ "uniform sampler2D vTex;\n"
			+ "void main() {\n"
			+ "  float y = 1.164 * (texture2D(yTex, vTexCoord).r - 0.0625);\n"
			+ "  float u = texture2D(uTex, vTexCoord).r - 0.5;\n"
			+ "  float v = texture2D(vTex, vTexCoord).r - 0.5;\n"
			+ "  gl_FragColor = vec4(y + 1.596 * v, y - 0.392 * u - 0.813 * v, y + 2.017 * u, 1.0);\n"
			+ "}\n";

	/**
	 * Full-view quad as a triangle strip, in the order bottom-left, bottom-right, top-left,
	 * top-right in clip space.
	 */
	private static final float[] VERTICES = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
	/**
	 * Texture v is 1 at the bottom of the quad, so the first uploaded row, the picture's top row,
	 * is shown at the top.
	 */
	private static final float[] TEX_COORDS = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };

	private final Handler handler;
	private AbstractMediaView mediaView;
	private RenderYUVFrame yuvDataRender;
	/**
	 * Must be positive for onDrawFrame to pull pictures.
	 */
	private volatile long liveStreamId;
	private volatile VideoRenderType renderType = VideoRenderType.FIT_CENTER;
	/**
	 * Replaced as a whole new array, so the single read in onDrawFrame always sees the four
	 * components of one call.
	 */
	private volatile float[] backgroundColor = { 0f, 0f, 0f, 1f };

	/**
	 * Guards the plane buffers, frame size, widthHeight and linkReported. These are shared between
	 * the GL thread and callers of setLiveStreamId, setStreamDecoder and rawByteArray2RGBABitmap2.
	 */
	private final Object frameLock = new Object();
	private byte[] yBuffer;
	private byte[] uBuffer;
	private byte[] vBuffer;
	/**
	 * The source writes width to index 0 and height to index 1; both are reset to 0 before each
	 * pull.
	 */
	private final int[] widthHeight = new int[3];
	/**
	 * Size of the last accepted picture; 0 means there is none, which stops both drawing and
	 * snapshots.
	 */
	private int frameWidth;
	private int frameHeight;
	/**
	 * True once linkSucces has been scheduled for the current stream id.
	 */
	private boolean linkReported;

	private int surfaceWidth;
	private int surfaceHeight;
	private int program;
	/**
	 * Y, U and V textures, bound in this order to units 0 to 2 for yTex, uTex and vTex.
	 */
	private final int[] textures = new int[3];
	/**
	 * Reset in onSurfaceCreated because a newly created GL context holds no uploaded picture.
	 */
	private boolean hasTexture;
	/**
	 * Starts all zero, so the first nonzero rectangle differs from it and is reported.
	 */
	private int[] lastViewport = new int[4];
	/**
	 * Direct buffers in native byte order, as glVertexAttribPointer reads them from outside the
	 * Java heap.
	 */
	private final FloatBuffer vertexBuffer = toFloatBuffer(VERTICES);
	private final FloatBuffer texCoordBuffer = toFloatBuffer(TEX_COORDS);

	public GLMediaViewRender(Context context, int type, Media media, Handler handler) {
		this.handler = handler;
	}

	public void setGLMediaView(AbstractMediaView mediaView) {
		this.mediaView = mediaView;
	}

	public void setYuvDataRender(RenderYUVFrame render) {
		this.yuvDataRender = render;
	}

	public void setLiveStreamId(long liveStreamId) {
		synchronized (frameLock) {
			// A new id clears the frame size, so the old picture is no longer drawn or saved, and
			// lets the next picture report linkSucces again. Passing the same id changes nothing.
			if (this.liveStreamId != liveStreamId) {
				linkReported = false;
				frameWidth = 0;
				frameHeight = 0;
			}
			this.liveStreamId = liveStreamId;
		}
	}

	/**
	 * Sizes the frame buffers for pictures of up to width x height.
	 */
	public void setStreamDecoder(int width, int height) {
		synchronized (frameLock) {
			// All three buffers are swapped under the lock, so the GL thread never mixes old and
			// new sizes. For example, 640x480 gives 307200 bytes of Y and 76800 bytes each of U
			// and V.
			yBuffer = new byte[width * height];
			uBuffer = new byte[width * height / 4];
			vBuffer = new byte[width * height / 4];
			// The new buffers hold no picture yet, so the frame size is cleared until the next
			// pull fills them.
			frameWidth = 0;
			frameHeight = 0;
		}
	}

	public void setBackgroundColor(float r, float g, float b, float a) {
		backgroundColor = new float[] { r, g, b, a };
	}

	public void setVideoRenderType(VideoRenderType type) {
		renderType = type;
	}

	/**
	 * Writes the last picture as JPEG; nothing is written before the first picture.
	 */
	public void rawByteArray2RGBABitmap2(FileOutputStream out) {
		Bitmap bitmap;
		synchronized (frameLock) {
			// Before the first picture, or after a stream change, this returns without writing
			// anything.
			if (frameWidth <= 0 || frameHeight <= 0) {
				return;
			}
			int w = frameWidth;
			int h = frameHeight;
			int[] argb = new int[w * h];
			for (int row = 0; row < h; row++) {
				for (int col = 0; col < w; col++) {
					// Each chroma sample covers a 2x2 pixel block. For example, with w=4, pixel
					// (row 3, col 1) reads index 1*2+0 = 2.
					int c = (row / 2) * (w / 2) + col / 2;
					// Same video-range formula as the fragment shader in 0..255 units, where 16
					// and 128 are 0.0625 and 0.5 scaled by 256.
					float y = 1.164f * ((yBuffer[row * w + col] & 0xff) - 16);
					float u = (uBuffer[c] & 0xff) - 128;
					float v = (vBuffer[c] & 0xff) - 128;
					// Packs as ARGB with alpha always 0xff; each channel is clamped to 0..255
					// first.
					argb[row * w + col] = 0xff000000 | (clamp(y + 1.596f * v) << 16)
							| (clamp(y - 0.392f * u - 0.813f * v) << 8) | clamp(y + 2.017f * u);
				}
			}
			bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
		}
		// Encoding happens after the lock is released, so the GL thread is not held up by JPEG
		// compression.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		bitmap.recycle();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs for each new GL context; the textures are configured here once and then filled on
		// every frame by upload.
		program = createProgram();
		GLES20.glGenTextures(3, textures, 0);
		for (int i = 0; i < 3; i++) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// Clamping stops linear filtering at the edges from blending in the opposite edge.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
		// Rows are read byte-packed because plane widths need not be multiples of 4; for example,
		// a 90-wide frame has 45-byte chroma rows.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		hasTexture = false;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		float[] bg = backgroundColor;
		// Sets the full-surface viewport first so the clear also covers the bars around the
		// picture; draw then narrows the viewport.
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
		GLES20.glClearColor(bg[0], bg[1], bg[2], bg[3]);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		boolean firstPicture = false;
		synchronized (frameLock) {
			RenderYUVFrame render = yuvDataRender;
			// Pulls only when a source is set, the stream id is positive and setStreamDecoder has
			// allocated the buffers.
			if (render != null && liveStreamId > 0 && yBuffer != null) {
				widthHeight[0] = 0;
				widthHeight[1] = 0;
				render.onRenderData(yBuffer, uBuffer, vBuffer, widthHeight);
				int w = widthHeight[0];
				int h = widthHeight[1];
				// Rejects pictures larger than the Y buffer. For example, with buffers sized
				// 640x480, a reported 1280x720 picture is ignored and the previous one stays on
				// screen.
				if (w > 0 && h > 0 && w * h <= yBuffer.length) {
					frameWidth = w;
					frameHeight = h;
					upload(textures[0], yBuffer, w, h);
					upload(textures[1], uBuffer, w / 2, h / 2);
					upload(textures[2], vBuffer, w / 2, h / 2);
					hasTexture = true;
					if (!linkReported) {
						linkReported = true;
						firstPicture = true;
					}
				}
			}
		}
		// linkSucces is scheduled outside the lock, through post, so the view code never runs
		// while frameLock is held.
		final AbstractMediaView view = mediaView;
		if (firstPicture && view != null) {
			post(new Runnable() {
				@Override
				public void run() {
					view.linkSucces();
				}
			});
		}
		// Redraws the last uploaded picture even when this frame pulled nothing new.
		if (hasTexture && frameWidth > 0 && frameHeight > 0) {
			draw();
		}
	}

	private void upload(int texture, byte[] data, int width, int height) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// GL_LUMINANCE places each byte in the r channel that the shader samples; only the first
		// width*height bytes are read.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data, 0, width * height));
	}

	private void draw() {
		final int[] viewport = computeViewport();
		// GL puts the viewport origin at the bottom left, while computeViewport measures from the
		// top, so y is flipped. For example, a surface 1000 tall with top 100 and height 600 gives
		// 1000-100-600 = 300.
		GLES20.glViewport(viewport[0], surfaceHeight - viewport[1] - viewport[3], viewport[2], viewport[3]);
		final AbstractMediaView view = mediaView;
		// The view is told only when the rectangle changes, not on every frame.
		if (!Arrays.equals(viewport, lastViewport) && view != null) {
			lastViewport = viewport;
			post(new Runnable() {
				@Override
				public void run() {
					view.setRenderPostion(viewport[0], viewport[1], viewport[2], viewport[3]);
				}
			});
		}

		GLES20.glUseProgram(program);
		int position = GLES20.glGetAttribLocation(program, "aPosition");
		int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(texCoord);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
		String[] samplers = { "yTex", "uTex", "vTex" };
		for (int i = 0; i < 3; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
		}
		// Four strip vertices make two triangles covering the viewport.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(position);
		GLES20.glDisableVertexAttribArray(texCoord);
	}

	/**
	 * The picture rectangle in view coordinates {left, top, width, height}: FIT_XY fills the view,
	 * FIT_CENTER fits inside keeping the ratio, FIT_XY_WITH_RATIO covers the view keeping the ratio
	 * (the overflow is cut off).
	 */
	private int[] computeViewport() {
		int w = surfaceWidth;
		int h = surfaceHeight;
		// Only called with a nonzero frame size, so the divisions below are safe. FIT_CENTER takes
		// the smaller scale, and any other non-FIT_XY type takes the larger one. Example with a
		// 1080x1920 surface and a 640x480 frame: the scales are 1.6875 and 4.0. FIT_CENTER gives
		// 1080x810 at top 555; the covering mode gives 2560x1920 at left -740.
		if (renderType != VideoRenderType.FIT_XY && w > 0 && h > 0) {
			float scaleW = (float) w / frameWidth;
			float scaleH = (float) h / frameHeight;
			float scale = renderType == VideoRenderType.FIT_CENTER ? Math.min(scaleW, scaleH)
					: Math.max(scaleW, scaleH);
			w = Math.round(frameWidth * scale);
			h = Math.round(frameHeight * scale);
		}
		// Centred in the surface; left or top goes negative when the picture overflows the view.
		return new int[] { (surfaceWidth - w) / 2, (surfaceHeight - h) / 2, w, h };
	}

	private void post(Runnable r) {
		if (handler != null) {
			handler.post(r);
		} else {
			// Without a handler, the callback runs at once on the GL thread.
			r.run();
		}
	}

	private static int createProgram() {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static FloatBuffer toFloatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		// Rewinds to position 0 so GL reads from the first value.
		buffer.put(values).position(0);
		return buffer;
	}

	private static int clamp(float value) {
		// Fractions are cut toward zero, so 254.9 becomes 254 and anything below 0 becomes 0.
		return value < 0 ? 0 : (value > 255 ? 255 : (int) value);
	}
}
