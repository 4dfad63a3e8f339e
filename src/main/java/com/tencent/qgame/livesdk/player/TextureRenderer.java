/*
 * Renders video frames that a producer writes into a Surface onto a 2D texture, by way of an
 * external OES texture and an offscreen framebuffer. The constructor builds a centered quad scaled
 * by the video-to-screen size ratio. initTextureRenderer then creates, on the GL thread, the
 * shader program, vertex buffers, framebuffer, OES texture with its SurfaceTexture and Surface,
 * and the target texture when none was given. The frame callback only raises mUpdateSurface;
 * onDrawFrame, on the GL thread, consumes that flag to latch the newest image and its transform,
 * then draws the quad into mTextureID. The framebuffer, texture and buffer bindings and the
 * depth-test flag it changes are saved first and restored afterwards, so it can run inside a host
 * renderer's frame.
 */
package com.tencent.qgame.livesdk.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.opengl.GLES11Ext.GL_TEXTURE_BINDING_EXTERNAL_OES;
import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.*;

public class TextureRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "TextureRenderer";

    /**
     * Two triangles, 0-1-2 and 0-2-3, that together cover the four-corner quad built in
     * initVertexBuffer.
     */
    private static short[] VERTEX_INDEX = {0, 1, 2, 0, 2, 3};
    /**
     * One vec4 per quad corner, in the same order as the vertices: (0,1), (0,0), (1,0), (1,1); w
     * is 1 so the SurfaceTexture matrix's translation applies.
     */
    private static float[] TEXTURECOORDS = {0.0f, 1.0f, 0.0f, 1.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f};

    private FloatBuffer mVertexBuffer;
    private ShortBuffer mVertexIndexBuffer;
    private FloatBuffer mTextureCoordBuffer;
    private SurfaceTexture mSurfaceTexture;
    private float[] mTextureTransform;
    private int[] mVertexBufferID;
    private int mTextureOESID;
    private Surface mSurface;
    private int mPositionHandle;
    private int mTextureCoordHandle;
    private int mProgram;
    private int mSamplerHandle;
    private int mTexTransformMatrixHandle;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Handoff between threads: set by onFrameAvailable, cleared by onDrawFrame when it latches a
     * frame.
     */
    private volatile AtomicBoolean mUpdateSurface = new AtomicBoolean(false);
    private int mTextureID;
    private int mFrameBufferID;
    /**
     * Both flags keep their initial values within this class, so the default path renders into
     * mTextureID through the framebuffer and skips the second pass.
     */
    private boolean mFBORenderer = true;
    private boolean mDrawTexture = false;
    private int mPositionTexHandle;
    private int mTextureCoordTexHandle;
    private int mProgramTex;
    private int mSamplerTexHandle;
    /**
     * True when initTextureRenderer made mTextureID itself; a texture passed in stays the caller's.
     */
    private boolean mOwnTexture;


    /**
     * Only CPU-side buffers are built here, with no GL calls; initTextureRenderer must follow on
     * the GL thread before drawing.
     */
    public TextureRenderer(int texture, int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        mTextureID = texture;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        initVertexBuffer();
    }

    /**
     * Corners go top-left, bottom-left, bottom-right, top-right, with z left at 0. Example: a
     * 1280x720 video on a 1920x1080 screen gives both ratios 0.667, so the quad spans
     * -0.667..0.667 in clip space; a video larger than the screen gives ratios above 1 and the
     * quad is clipped. A screen size of 0 makes the float division yield Infinity or NaN.
     */
    private void initVertexBuffer() {
        float[] vertexCoords = new float[4 * 3];
        // 根据视频宽度和大小矫正顶点坐标,已达到不拉伸的目的
        // FIXME : 是否要根据屏幕方向来做适配?
        float xRatio = (float) mVideoWidth / (float) mScreenWidth;
        float yRatio = (float) mVideoHeight / (float) mScreenHeight;
        for (int i = 0; i < vertexCoords.length; i++) {
            // set all value to zero
            vertexCoords[i] = 0.0f;

            // left vertices
            if (i == 0 || i == 3) {
                vertexCoords[i] = -xRatio;
            }

            if (i == 6 || i == 9) {
                vertexCoords[i] = xRatio;
            }

            if (i == 1 || i == 10) {
                vertexCoords[i] = yRatio;
            }

            if (i == 4 || i == 7) {
                vertexCoords[i] = -yRatio;
            }
        }
        mVertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertexCoords);
        mVertexBuffer.position(0);


        // init vertex index buffer
        mVertexIndexBuffer = ByteBuffer.allocateDirect(VERTEX_INDEX.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer()
                .put(VERTEX_INDEX);
        mVertexIndexBuffer.position(0);

        // init texture coord buffer
        mTextureCoordBuffer = ByteBuffer.allocateDirect(TEXTURECOORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TEXTURECOORDS);
        mTextureCoordBuffer.position(0);

        mTextureTransform = new float[16];
    }

    /**
     * Passes the position through unchanged and maps each texture coordinate through the
     * SurfaceTexture transform matrix.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "uniform mat4 uTexTransformMatrix;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = aPosition;\n" +
                    "  vTextureCoord = (uTexTransformMatrix * aTextureCoord).xy;\n" +
                    "}\n";

    /**
     * Samples the external OES texture, which needs the image-external extension and a
     * samplerExternalOES.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

    /**
     * Plain 2D variant with no transform, used only by the second pass in onDrawFrame.
     */
    private static final String VERTEX_SHADER_TEX =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = aPosition;\n" +
                    "  vTextureCoord = aTextureCoord.xy;\n" +
                    "}\n";

    private static final String FRAGMENT_SHADER_TEX =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

    /**
     * Must run on the GL thread with a context current, after the constructor; getSurface returns
     * null until it has run. Each buffer and texture binding it changes is restored before it
     * returns.
     */
    public void initTextureRenderer() {
        mProgram = glCreateProgram();
        int vShader = loadShader(GL_VERTEX_SHADER, VERTEX_SHADER);
        int fShader = loadShader(GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        glAttachShader(mProgram, vShader);
        glAttachShader(mProgram, fShader);
        // Attribute and uniform locations can only be queried once the program is linked.
        glLinkProgram(mProgram);
        // flagged only: they are freed with the program
        glDeleteShader(vShader);
        glDeleteShader(fShader);

        mPositionHandle = glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordHandle = glGetAttribLocation(mProgram, "aTextureCoord");
        mTexTransformMatrixHandle = glGetUniformLocation(mProgram, "uTexTransformMatrix");
        mSamplerHandle = glGetUniformLocation(mProgram, "sTexture");

        // bind vertex buffer to pipeline
        IntBuffer previousBufferId = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        // Saved so the caller's array-buffer binding can be put back after uploading.
        glGetIntegerv(GL_ARRAY_BUFFER_BINDING, previousBufferId);
        checkGLError("glGetIntegerv GL_ARRAY_BUFFER_BINDING");
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        checkGLError("glBindBuffer GL_ARRAY_BUFFER");

        // generate vertex buffer id.
        mVertexBufferID = new int[2];
        glGenBuffers(2, mVertexBufferID, 0);
        checkGLError("glGenBuffers mVertexBufferID");

        glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferID[0]);

        checkGLError("glBindBuffer mVertexBufferID[0]");

        // store vertex coordinate value
        glBufferData(GL_ARRAY_BUFFER, mVertexBuffer.capacity() * 4, mVertexBuffer, GL_STATIC_DRAW);
        checkGLError("glBufferData mVertexBufferID");

        // bind buffer to texture coordinate
        glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferID[1]);
        checkGLError("glGenBuffers mVertexBufferID");
        // store texture coordinate value
        glBufferData(GL_ARRAY_BUFFER, mTextureCoordBuffer.capacity() * 4, mTextureCoordBuffer, GL_STATIC_DRAW);
        checkGLError("glGenBuffers mVertexBufferID");

        //unbind texture coordinate buffer
        glBindBuffer(GL_ARRAY_BUFFER, previousBufferId.get(0));
        checkGLError("glGenBuffers mVertexBufferID");

        if (mFBORenderer && mDrawTexture) {
            mProgramTex = glCreateProgram();
            vShader = loadShader(GL_VERTEX_SHADER, VERTEX_SHADER_TEX);
            fShader = loadShader(GL_FRAGMENT_SHADER, FRAGMENT_SHADER_TEX);
            glAttachShader(mProgramTex, vShader);
            glAttachShader(mProgramTex, fShader);
            glLinkProgram(mProgramTex);
            glDeleteShader(vShader);
            glDeleteShader(fShader);

            mPositionTexHandle = glGetAttribLocation(mProgramTex, "aPosition");
            mTextureCoordTexHandle = glGetAttribLocation(mProgramTex, "aTextureCoord");
            mSamplerTexHandle = glGetUniformLocation(mProgramTex, "sTexture");
        }

        // Unit 0 matches the sampler value 0 set in onDrawFrame.
        glActiveTexture(GL_TEXTURE0);

        // Only the name is made here; the color attachment is set on each onDrawFrame.
        if (mFBORenderer) {
            int[] frameBufferIds = new int[1];
            glGenFramebuffers(1, frameBufferIds, 0);
            mFrameBufferID = frameBufferIds[0];
        }

        int[] textureOES = new int[1];
        glGenTextures(1, textureOES, 0);
        mTextureOESID = textureOES[0];

        IntBuffer textureID = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        glGetIntegerv(GL_TEXTURE_BINDING_EXTERNAL_OES, textureID);
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, mTextureOESID);

        // Images queued to mSurface land in mTextureOESID; each new one triggers onFrameAvailable.
        mSurfaceTexture = new SurfaceTexture(mTextureOESID);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);

        glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureID.get(0));

        // An ID of 0 means the caller supplied no target, so one is made and later deleted by
        // release.
        if (mTextureID == 0) {
            glGenTextures(1, textureOES, 0);
            mTextureID = textureOES[0];
            mOwnTexture = true;

            IntBuffer previousTex2D = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
            glGetIntegerv(GL_TEXTURE_BINDING_2D, previousTex2D);

            glBindTexture(GL_TEXTURE_2D, mTextureID);
            // A non-mipmap minifying filter keeps the texture complete with only level 0
            // allocated.
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, (float) GL_NEAREST);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, (float) GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, (float) GL_MIRRORED_REPEAT);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, (float) GL_MIRRORED_REPEAT);

            // Storage sized to the video with no initial data; its contents are undefined until
            // the first draw fills it.
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGB, mVideoWidth, mVideoHeight, 0,
                    GL_RGB, GL_UNSIGNED_SHORT_5_6_5, null);

            glBindTexture(GL_TEXTURE_2D, previousTex2D.get(0));
        }
    }

    /**
     * Call once per host frame on the GL thread after initTextureRenderer. Until the first frame
     * is latched the matrix is all zeros, so every fragment samples coordinate (0,0).
     */
    public void onDrawFrame() {
        // Depth testing would discard quad fragments against the host's depth buffer; its prior
        // state is restored at the end.
        boolean isDepth = glIsEnabled(GL_DEPTH_TEST);
        glDisable(GL_DEPTH_TEST);
        checkGLError("glDisable");

        glActiveTexture(GL_TEXTURE0);
        checkGLError("glDisable");

        IntBuffer previousFrameBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        IntBuffer previousTex2D = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        if (mFBORenderer) {
            glGetIntegerv(GL_FRAMEBUFFER_BINDING, previousFrameBuffer);
            checkGLError("glDisable");

            glBindFramebuffer(GL_FRAMEBUFFER, mFrameBufferID);
            checkGLError("glDisable");


            glGetIntegerv(GL_TEXTURE_BINDING_2D, previousTex2D);
            checkGLError("glDisable");

            glBindTexture(GL_TEXTURE_2D, mTextureID);
            checkGLError("glDisable");

            // Attaching mTextureID as the color target makes the draw below write into it instead
            // of the host's framebuffer.
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, mTextureID, 0);
            checkGLError("glDisable");

            // Only logged; the draw still proceeds.
            if (glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
                Log.e(TAG, "Framebuffer error");
            }
        }

        // 将OES纹理绑定到GL_TEXTURE_EXTERNAL_OES上
        IntBuffer previousTextureId = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        glGetIntegerv(GL_TEXTURE_BINDING_EXTERNAL_OES, previousTextureId);
        checkGLError("glGetIntegerv GL_TEXTURE_BINDING_EXTERNAL_OES");
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, mTextureOESID);
        checkGLError("glBindTexture GL_TEXTURE_EXTERNAL_OES");

        // compareAndSet clears the flag in the same step, so several callbacks between draws
        // collapse into one updateTexImage.
        if (mUpdateSurface.compareAndSet(true, false)) {
            // 收到回调时,更新SurfaceTexture中的图像数据
            mSurfaceTexture.updateTexImage();
            // 获取变换矩阵
            mSurfaceTexture.getTransformMatrix(mTextureTransform);
        }

        // bind vertex buffer to pipeline
        IntBuffer previousArrayBufferId = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        glGetIntegerv(GL_ARRAY_BUFFER_BINDING, previousArrayBufferId);
        checkGLError("glGetIntegerv GL_ARRAY_BUFFER_BINDING");
        // Unbinding first leaves a known state before the vertex buffers are bound below.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        checkGLError("glBindBuffer GL_ARRAY_BUFFER");

        IntBuffer previousElementArrayBufferId = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        glGetIntegerv(GL_ELEMENT_ARRAY_BUFFER_BINDING, previousElementArrayBufferId);
        checkGLError("glGetIntegerv GL_ELEMENT_ARRAY_BUFFER_BINDING");
        // Must be 0 because the indices are read from client memory in mVertexIndexBuffer, not
        // from a buffer object.
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
        checkGLError("glBindBuffer GL_ELEMENT_ARRAY_BUFFER");

        // FIXME : 是否要这样每次都绑定,渲染器会不会不稳定?
        // 使用shader,并绑定vertex buffer到渲染器
        glUseProgram(mProgram);
        glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferID[0]);

        checkGLError("glUseProgram ");
        glEnableVertexAttribArray(mPositionHandle);
        checkGLError("glEnableVertexAttribArray mPositionHandle");

        // Offset 0 into the bound buffer; 3 floats per vertex.
        glVertexAttribPointer(mPositionHandle, 3, GL_FLOAT, false, 0, 0);
        checkGLError("glVertexAttribPointer mPositionHandle");

        glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferID[1]);
        glEnableVertexAttribArray(mTextureCoordHandle);
        checkGLError("glEnableVertexAttribArray mTextureCoordHandle");
        glVertexAttribPointer(mTextureCoordHandle, 4, GL_FLOAT, false, 0, 0);

        // Unbound so the client-side pointers in the second pass read from memory rather than from
        // a buffer object.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        checkGLError("glVertexAttribPointer mTextureCoordHandle");
        glUniformMatrix4fv(mTexTransformMatrixHandle, 1, false, mTextureTransform, 0);
        checkGLError("glUniformMatrix4fv mTexTransformMatrixHandle");
        glUniform1i(mSamplerHandle, 0);
        checkGLError("glUniform1i mSamplerHandle");

        // draw vertex buffer
        glDrawElements(GL_TRIANGLES, VERTEX_INDEX.length, GL_UNSIGNED_SHORT, mVertexIndexBuffer);
        checkGLError("glDrawElements ");

        // 解除绑定
        glDisableVertexAttribArray(mPositionHandle);
        checkGLError("glDisableVertexAttribArray mPositionHandle");
        glDisableVertexAttribArray(mTextureCoordHandle);
        checkGLError("glDisableVertexAttribArray mTextureCoordHandle");

        // Draws to the default framebuffer with the 2D program, sampling mTextureID, which is
        // still bound to GL_TEXTURE_2D on unit 0.
        if (mFBORenderer && mDrawTexture) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0);

            glUseProgram(mProgramTex);

            glEnableVertexAttribArray(mPositionTexHandle);
            glVertexAttribPointer(mPositionTexHandle, 3, GL_FLOAT, false, 0, mVertexBuffer);

            glEnableVertexAttribArray(mTextureCoordTexHandle);
            glVertexAttribPointer(mTextureCoordTexHandle, 4, GL_FLOAT, false, 0, mTextureCoordBuffer);

            glUniform1i(mSamplerTexHandle, 0);

            glDrawElements(GL_TRIANGLES, VERTEX_INDEX.length, GL_UNSIGNED_SHORT, mVertexIndexBuffer);

            glDisableVertexAttribArray(mPositionTexHandle);
            glDisableVertexAttribArray(mTextureCoordTexHandle);

        }

        if (mFBORenderer) {
            // Back to whatever framebuffer the host had bound on entry.
            glBindFramebuffer(GL_FRAMEBUFFER, previousFrameBuffer.get(0));
            checkGLError("glBindFramebuffer GL_FRAMEBUFFER");

            glBindTexture(GL_TEXTURE_2D, previousTex2D.get(0));
            checkGLError("GL_TEXTURE_2D glBindTexture");
        }

        // 恢复环境
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, previousTextureId.get(0));
        checkGLError("glBindTexture GL_TEXTURE_EXTERNAL_OES");

        glBindBuffer(GL_ARRAY_BUFFER, previousArrayBufferId.get(0));
        checkGLError("glBindBuffer GL_ARRAY_BUFFER");

        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, previousElementArrayBufferId.get(0));
        checkGLError("glBindBuffer GL_ELEMENT_ARRAY_BUFFER");

        if (isDepth) {
            glEnable(GL_DEPTH_TEST);
            checkGLError("glEnable GL_DEPTH_TEST");
        }
    }

    /**
     * May arrive on any thread, so it only sets the flag; updateTexImage must run on the GL thread
     * in onDrawFrame.
     */
    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        mUpdateSurface.set(true);
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Frees what initTextureRenderer made, on the same GL thread, once the renderer is no longer
     * drawn. Names that were never made are 0, which GL ignores.
     */
    public void release() {
        mSurface.release();
        mSurfaceTexture.release();
        glDeleteProgram(mProgram);
        glDeleteProgram(mProgramTex);
        glDeleteBuffers(2, mVertexBufferID, 0);
        glDeleteFramebuffers(1, new int[]{mFrameBufferID}, 0);
        // The OES name comes first, so a count of 1 leaves a caller-supplied mTextureID untouched.
        glDeleteTextures(mOwnTexture ? 2 : 1, new int[]{mTextureOESID, mTextureID}, 0);
    }

    /**
     * Returns the shader name for attaching; compile status is not queried.
     */
    private int loadShader(int type, String shaderCode) {
        int shader = glCreateShader(type);
        glShaderSource(shader, shaderCode);
        glCompileShader(shader);
        return shader;
    }

    /**
     * Reads and clears one error flag per call and only logs it, so a failure never stops the
     * draw.
     */
    private void checkGLError(String op) {
        int error = glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "error " + op + " , " + error);
        }
    }
}
