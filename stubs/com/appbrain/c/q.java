// Plain stand-in for a part of the AppBrain SDK, present only so com/appbrain/a/bt.java compiles.
// Holds long values in memory instead of in SharedPreferences; an editor's changes land on apply.
package com.appbrain.c;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class q {
    private final Map<String, Long> values = new HashMap<>();

    public long a(String key, long defaultValue) {
        Long value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public SharedPreferences.Editor a() {
        return new Editor();
    }

    private final class Editor implements SharedPreferences.Editor {
        private final Map<String, Long> puts = new HashMap<>();
        private final Set<String> removes = new HashSet<>();

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            puts.put(key, value);
            removes.remove(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            removes.add(key);
            puts.remove(key);
            return this;
        }

        @Override
        public void apply() {
            for (String key : removes)
                values.remove(key);
            values.putAll(puts);
        }

        @Override
        public boolean commit() {
            apply();
            return true;
        }

        /**
         * Android's SharedPreferences.Editor stores strings, string sets, ints, floats and
         * booleans, and clear() empties the file. Here clear and every put except putLong throw
         * UnsupportedOperationException, and values live only in memory.
         */
        @Override
        public SharedPreferences.Editor clear() {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            throw new UnsupportedOperationException();
        }
    }
}
