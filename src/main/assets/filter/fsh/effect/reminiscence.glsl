precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }
void main() {
    vec4 src = texture2D(sTexture, vTextureCoord);
    vec3 c = src.rgb;
    gl_FragColor = vec4(clamp(mix(c, vec3(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)), dot(c, vec3(0.272, 0.534, 0.131))), 0.6), 0.0, 1.0), src.a);
}
