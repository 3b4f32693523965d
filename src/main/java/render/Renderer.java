package render;

/**
 * What a RendererHost attaches and exposes through getAttachedRenderer.
 */
public interface Renderer {
}
