package render;

/**
 * RendererHost is container of renderer 
 */
public interface RendererHost {
	/**
	 * The host exposes its current Renderer through getAttachedRenderer.
	 */
	public void pause();
	public void detachRenderer();
	public void attachRenderer(Renderer renderer);
	public Renderer getAttachedRenderer();
}
