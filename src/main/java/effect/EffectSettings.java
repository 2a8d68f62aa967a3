package effect;

/**
 * Watermark settings of an export, handed from Mp4Composer.compose to VideoComposer.setUp. The
 * editor's export passes none.
 */
public class EffectSettings {
}
