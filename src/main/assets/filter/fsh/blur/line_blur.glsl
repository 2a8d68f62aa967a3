precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform vec2 center;
uniform float radius;
uniform vec2 texelSize;
float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }
void main() {
    vec4 src = texture2D(sTexture, vTextureCoord);
    vec3 c = src.rgb;
    gl_FragColor = vec4(clamp(mix(c, (c + texture2D(sTexture, vTextureCoord + vec2(texelSize.x * 3.0, 0.0)).rgb + texture2D(sTexture, vTextureCoord + vec2(-texelSize.x * 3.0, 0.0)).rgb + texture2D(sTexture, vTextureCoord + vec2(0.0, texelSize.y * 3.0)).rgb + texture2D(sTexture, vTextureCoord + vec2(0.0, -texelSize.y * 3.0)).rgb) / 5.0, smoothstep(radius * 0.4, radius * 0.5, abs(vTextureCoord.y - center.y))), 0.0, 1.0), src.a);
}
