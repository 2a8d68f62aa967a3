precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform vec2 singleStepOffset;
uniform float strength;
float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }
void main() {
    vec4 src = texture2D(sTexture, vTextureCoord);
    vec3 c = src.rgb;
    gl_FragColor = vec4(clamp(mix(c, vec3(lum(c)), 0.3) + strength * 0.1 * vec3(length(c - texture2D(sTexture, vTextureCoord + singleStepOffset).rgb)), 0.0, 1.0), src.a);
}
