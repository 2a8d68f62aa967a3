/*
 * Saved view state that carries, besides the superclass state, a map from string keys to Bundles.
 * writeToParcel writes the super state, the entry count, then all keys and all Bundles as two
 * parallel arrays. The Parcel constructor reads them back in the same order and rebuilds the map
 * by pairing keys[i] with states[i]. Both sides must keep this order, because any change breaks
 * reading.
 */
package ui.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState extends AbsSavedState {

	/**
	 * A ClassLoaderCreator, so a loader given by the caller reaches the super state. The plain
	 * overload passes null.
	 */
	public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

		@Override
		public ExtendableSavedState createFromParcel(Parcel in,
				ClassLoader loader) {
			return new ExtendableSavedState(in, loader);
		}

		@Override
		public ExtendableSavedState createFromParcel(Parcel in) {
			return new ExtendableSavedState(in, null);
		}

		@Override
		public ExtendableSavedState[] newArray(int size) {
			return new ExtendableSavedState[size];
		}
	};

	/**
	 * Some classes may save its state with identifier in this map.
	 */
	public final SimpleArrayMap<String, Bundle> states;

	public ExtendableSavedState(Parcel source, ClassLoader loader) {
		super(source, loader);
		// The count read first sizes both arrays, and a count of 0 gives an empty map.
		int size = source.readInt();
		String keys[] = new String[size];
		source.readStringArray(keys);
		Bundle states[] = new Bundle[size];
		source.readTypedArray(states, Bundle.CREATOR);
		this.states = new SimpleArrayMap<String, Bundle>(size);
		// If a key appeared twice, the later Bundle would replace the earlier one.
		for (int i = 0; i < size; i++) {
			this.states.put(keys[i], states[i]);
		}
	}

	@Override
	public String toString() {
		return "ExtendableSavedState{"
				+ Integer.toHexString(System.identityHashCode(this))
				+ " states=" + states + "}";
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The super state goes first because the constructor's super(source, loader) reads it
		// first.
		parcel.writeParcelable(getSuperState(), flags);
		int size = states.size();
		parcel.writeInt(size);
		String keys[] = new String[size];
		Bundle states[] = new Bundle[size];
		for (int i = 0; i < size; i++) {
			keys[i] = this.states.keyAt(i);
			states[i] = this.states.valueAt(i);
		}
		parcel.writeStringArray(keys);
		// The Bundles are written with flags 0, not the flags passed in.
		parcel.writeTypedArray(states, 0);
	}
}
