package wshz.GifHelper;

/** How GifDrawView decodes: SYNC_DECODER decodes each frame when it is due. */
public enum DecodeMode {
	/**
	 * The only mode: GifDrawView always decodes a frame when it is due.
	 */
	SYNC_DECODER
}
