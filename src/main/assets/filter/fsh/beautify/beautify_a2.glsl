precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float texelWidthOffset;
uniform float texelHeightOffset;
float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }
void main() {
    vec4 src = texture2D(sTexture, vTextureCoord);
    vec3 c = src.rgb;
    gl_FragColor = vec4(clamp(mix(c, (c + texture2D(sTexture, vTextureCoord + vec2(texelWidthOffset, 0.0)).rgb + texture2D(sTexture, vTextureCoord + vec2(-texelWidthOffset, 0.0)).rgb + texture2D(sTexture, vTextureCoord + vec2(0.0, texelHeightOffset)).rgb + texture2D(sTexture, vTextureCoord + vec2(0.0, -texelHeightOffset)).rgb) / 5.0, 0.35), 0.0, 1.0), src.a);
}
