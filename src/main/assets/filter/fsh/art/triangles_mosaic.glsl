precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
void main() {
    vec2 uv = (floor(vTextureCoord * 48.0) + 0.5) / 48.0;
    gl_FragColor = texture2D(sTexture, uv);
}
