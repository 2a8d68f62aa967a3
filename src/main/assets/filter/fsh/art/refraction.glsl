precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
void main() {
    vec2 uv = vTextureCoord + 0.02 * vec2(sin(vTextureCoord.y * 40.0), cos(vTextureCoord.x * 40.0));
    gl_FragColor = texture2D(sTexture, uv);
}
