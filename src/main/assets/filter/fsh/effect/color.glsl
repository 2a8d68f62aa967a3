precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }
void main() {
    vec4 src = texture2D(sTexture, vTextureCoord);
    vec3 c = src.rgb;
    gl_FragColor = vec4(clamp(mix(vec3(lum(c)), c, 1.50), 0.0, 1.0), src.a);
}
