precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float vignette;
float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }
void main() {
    vec4 src = texture2D(sTexture, vTextureCoord);
    vec3 c = src.rgb;
    gl_FragColor = vec4(clamp(c * (1.0 - vignette * 1.6 * dot(vTextureCoord - 0.5, vTextureCoord - 0.5)), 0.0, 1.0), src.a);
}
