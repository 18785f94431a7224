/*
 * Serializable holder for an array of immutable Stat entries (id, name, hidden flag). The
 * constructor stores the array reference as given and getStats returns that same reference, so
 * callers share one array.
 */
package com.garlavo.smartphone.ufc.android.tv.bean;

import java.io.Serializable;

public class FragmentStats implements Serializable {

	public static class Stat implements Serializable {
		public final int id;
		public final String name;
		public final boolean isHidden;

		public Stat(int id, String name, boolean isHidden) {
			this.id = id;
			this.name = name;
			this.isHidden = isHidden;
		}

		@Override
		public String toString() {
			return "id:" + id + " name:" + name + " isHidden:" + isHidden;
		}

	}

	private final Stat[] stats;

	public FragmentStats(Stat[] stats) {
		this.stats = stats;
	}

	public Stat[] getStats() {
		return stats;
	}
}
