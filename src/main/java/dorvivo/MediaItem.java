package dorvivo;

public class MediaItem {
	// Field name is the JSON key used by Gson.
	public String a;
}
