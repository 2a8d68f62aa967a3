/*
 * Draws a texture, by default an external OES texture, onto a quad through a perspective camera
 * and a texture-coordinate matrix, clearing the target first. setup fixes the texture matrix to
 * identity and places the camera at z = 5 looking at the origin. updateProjection sets the frustum
 * and resets the model matrix. draw combines projection, view and model into the MVP matrix and
 * issues a four-vertex triangle strip. updateProjection must run before draw, since modelMatrix
 * stays all zeros until then and would collapse the MVP matrix to zero.
 */
package app.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import app.util.MatrixDump;

/**
 * PreviewFilter 类
 * <p>
 * 该类用于在预览阶段将纹理绘制到屏幕上，
 * 继承自 GlFilter 基类。
 */
public class PreviewFilter extends GlFilter {

    public float[] mvpMatrix = new float[16]; // 模型视图投影矩阵
    public float[] projectionMatrix = new float[16]; // 投影矩阵
    public float[] modelMatrix = new float[16]; // 模型矩阵
    public float[] viewMatrix = new float[16]; // 视图矩阵
    public float[] textureMatrix = new float[16]; // 纹理矩阵，用于变换纹理坐标

    public float aspectRatio = 1.0f; // 纵横比，初始值为1.0
    public int sUniform; // S 参数的统一变量
    public int hUniform; // H 参数的统一变量
    public int lUniform; // L 参数的统一变量
    public int cUniform; // C 参数的统一变量
    public float sValue = 1.0f; // S 参数的值
    public float lValue = 1.0f; // L 参数的值
    public int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES; // 纹理目标，默认为外部纹理

    /**
     * 构造方法，初始化 PreviewFilter
     * @param vertexShader 顶点着色器代码
     * @param fragmentShader 片段着色器代码
     */
    public PreviewFilter(String vertexShader, String fragmentShader) {
        super(null, vertexShader, fragmentShader);
    }
    @Override
    public void setup() {
        super.setup();
        // 初始化纹理矩阵为单位矩阵
        Matrix.setIdentityM(textureMatrix, 0);

        float eyeX=0.0f;
        float eyeY=0.0f;
        float eyeZ=5.0f;
        float lookX=0.0f;
        float lookY=0.0f;
        float lookZ=0.0f;
        float upX=0.0f;
        float upY=1.0f;
        float upZ=0.0f;
        // 初始化视图矩阵
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);
    }

    /**
     * 绘制方法，渲染纹理到屏幕。
     * @param texName 纹理ID
     */
    public void draw(int texName) {
        // 计算 MVP 矩阵
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0);

        float[] proj=projectionMatrix;
        float[] mv=mvpMatrix;
        float[] st = textureMatrix;
        float cRatio = aspectRatio;

        // multiplyMM must not write into one of its own inputs, so the current view-model product
        // is passed as a clone while the result lands in mv.
        Matrix.multiplyMM(mv, 0, proj, 0, mv.clone(), 0);

        Log.d("GlPreviewFilter", "draw: preview");


        int programId =program;
        // 获取 S、H、L、C 参数的统一变量位置
        sUniform = GLES20.glGetUniformLocation(programId, "S");
        hUniform = GLES20.glGetUniformLocation(programId, "H");
        lUniform = GLES20.glGetUniformLocation(programId, "L");
        cUniform = GLES20.glGetUniformLocation(programId, "C");

        GLES20.glClearColor(0.244f, 0.5f, 0.156f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // 使用着色器程序
        GLES20.glUseProgram(programId);

        MatrixDump.dump("mvpMatrix", mv);
        MatrixDump.dump("stMatrix", st);
        // 设置着色器的 uniform 变量
        GLES20.glUniformMatrix4fv(getHandle("uMVPMatrix"), 1, false, mv, 0);
        GLES20.glUniformMatrix4fv(getHandle("uSTMatrix"), 1, false, st, 0);
        GLES20.glUniform1f(getHandle("uCRatio"), cRatio);

        // 绑定顶点缓冲对象
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);

        // 设置顶点属性
        GLES20.glEnableVertexAttribArray(getHandle("aPosition"));
        // Each vertex takes 20 bytes: three position floats (12 bytes) followed by two
        // texture-coordinate floats starting at byte offset 12.
        GLES20.glVertexAttribPointer(getHandle("aPosition"), 3, GLES20.GL_FLOAT, false, 20, 0);

        GLES20.glEnableVertexAttribArray(getHandle("aTextureCoord"));
        GLES20.glVertexAttribPointer(getHandle("aTextureCoord"), 2, GLES20.GL_FLOAT, false, 20, 12);

        // 绑定纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, texName);
        GLES20.glUniform1i(getHandle("sTexture"), 0);

        // 设置 S、H、L、C 参数
        GLES20.glUniform1f(sUniform, sValue);
        // H and C are always sent as 0, while S and L come from sValue and lValue.
        GLES20.glUniform1f(hUniform, 0.0f);
        GLES20.glUniform1f(lUniform, lValue);
        GLES20.glUniform1f(cUniform, 0.0f);

        // 绘制图形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 禁用顶点属性
        GLES20.glDisableVertexAttribArray(getHandle("aPosition"));
        GLES20.glDisableVertexAttribArray(getHandle("aTextureCoord"));
        // 解绑顶点缓冲
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // 解绑纹理
        GLES20.glBindTexture(textureTarget, 0);
    }

    public void updateProjection(int width, int height) {
        // With 1080 by 1920 the ratio is 0.5625, giving a frustum x range of plus or minus 0.5625.
        // A height of 0 yields an infinite or NaN ratio rather than an exception.
        float ratio = (float) width / height;
        // The near plane at 5 equals the camera distance set in setup, so the plane z = 0 sits on
        // the near plane and spans x from -ratio to ratio and y from -1 to 1.
        aspectRatio = ratio; // 保存纵横比

        // 设置投影矩阵
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 5f, 7f);
        // 初始化模型矩阵为单位矩阵
        Matrix.setIdentityM(modelMatrix, 0);
    }
}
