precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform sampler2D sTexture2;
vec3 lookup(vec3 c) {
    float b = c.b * 15.0;
    float t0 = floor(b);
    float t1 = min(t0 + 1.0, 15.0);
    vec2 rg = (c.rg * 15.0 + 0.5) / 64.0;
    vec3 a = texture2D(sTexture2, vec2(mod(t0, 4.0), floor(t0 / 4.0)) * 0.25 + rg).rgb;
    vec3 d = texture2D(sTexture2, vec2(mod(t1, 4.0), floor(t1 / 4.0)) * 0.25 + rg).rgb;
    return mix(a, d, b - t0);
}
float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }
void main() {
    vec4 src = texture2D(sTexture, vTextureCoord);
    vec3 c = src.rgb;
    gl_FragColor = vec4(clamp(lookup(c), 0.0, 1.0), src.a);
}
