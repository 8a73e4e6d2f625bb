package evvirel.commons.ui.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image downloader that, beyond the sources Universal Image Loader knows (http, file://, content,
 * assets, drawable), reads a plain file path without a scheme.
 */
public class ExtraSourceImageDownloader extends BaseImageDownloader {

	public ExtraSourceImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		// An absolute path (starting with the separator) is read as a file; any other URI goes to
		// the base class.
		if(imageUri != null && imageUri.startsWith(File.separator)) {
			// The caller closes the stream; a missing file throws FileNotFoundException.
			return new FileInputStream(imageUri);
		}
		return super.getStreamFromOtherSource(imageUri, extra);
	}

}
