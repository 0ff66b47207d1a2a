/*
 * Holds an ordered list of MediaItem entries, serialized by Gson under the key a, and performs the
 * 0-based range edits that DorviVoService maps its 1-based requests onto. In removeRange,
 * insertAll, replaceAt and subPlaylist, an out-of-range start yields 0 or an empty list instead of
 * throwing.
 */
package dorvivo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Playlist {
	// Field name is the JSON key used by Gson.
	List<MediaItem> a;

	public Playlist() {
		this.a = new ArrayList<MediaItem>();
	}

	public void clear() {
		// A length of -1 truncates at 0, emptying the list.
		this.removeRange(0, -1);
	}

	public MediaItem getItem(int index) {
		// Indices are clamped into range, but on an empty list the clamp reaches -1 and get throws
		// IndexOutOfBoundsException.
		if (index < 0)
			index = 0;
		int size_1 = this.a.size() - 1;
		if (index > size_1) {
			Log.e("DorviVo", new StringBuilder()
					.append("getMediaIndex outOfBounds, index: ").append(index)
					.append(" of ").append(this.a.size()).toString());
			index = size_1;
		}

		return this.a.get(index);
	}

	public Playlist subPlaylist(int startIndex, int length) {
		int oldsize = this.a.size();
		if ((startIndex < 0) || (startIndex >= oldsize))
			return new Playlist();

		Playlist newPlaylist = new Playlist();
		if (length == -1)
			newPlaylist.a = new ArrayList<MediaItem>(this.a.subList(startIndex,
					this.a.size()));
		else {
			if (length > oldsize - startIndex)
				length = oldsize - startIndex;

			newPlaylist.a = new ArrayList<MediaItem>(this.a.subList(startIndex, startIndex + length));
		}

		return newPlaylist;
	}

	public int indexOf(MediaItem mediaItem) {
		int size1 = this.a.size();
		for (int i = 0; i < size1; i++) {
			// Matches on the items' a strings, so duplicates resolve to the first; a stored null a
			// throws NullPointerException.
			if (this.a.get(i).a
					.equals(mediaItem.a))
				return i;

		}

		return -1;
	}

	public int insertAll(Playlist list, int startIndex) {
		int itemSize = this.a.size();
		int insertedSize = 0;
		// A start equal to the size is allowed and appends.
		if ((startIndex < 0) || (startIndex > itemSize))
			return insertedSize;

		this.a.addAll(startIndex, list.a);
		return list.a.size();
	}

	public int removeRange(int startIndex, int length) {
		int size = this.a.size();
		int removedSize = 0;
		if ((startIndex < 0) || (startIndex > size))
			return removedSize;

		if (length == -1) {
			// Keeps only items before startIndex, as a subList view of the old list. Example: size
			// 5 and start 2 keep 2 items and return 3.
			this.a = this.a.subList(0, startIndex);
			removedSize = size - this.a.size();
			return removedSize;
		}

		for (; removedSize < length; removedSize++) {
			if (startIndex < this.a.size()) {
				this.a.remove(startIndex);
			} else
				break;
		}

		return removedSize;
	}

	public int replaceAt(Playlist list, int startIndex, int length) {
		int size = list.a.size();
		// -2 adopts the incoming list's own backing list as the whole queue.
		if (startIndex == -2) {
			this.a = list.a;
			return list.a.size();
		}

		if ((startIndex < 0) || (startIndex >= this.a.size()))
			return 0;

		// Otherwise the one item at startIndex is replaced by all incoming items, and the count
		// inserted is returned.
		this.a.remove(startIndex);
		this.a.addAll(startIndex, list.a);
		return size;
	}

    public int size() {
	    return a.size();
    }
}
