package tools;

/** Placeholder type of the editor's effectController field; nothing is called on it. */
public class EffectController {
}
