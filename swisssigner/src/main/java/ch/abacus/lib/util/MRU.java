package ch.abacus.lib.util;

import ch.abacus.lib.util.system.OperatingSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class MRU {
    private static final int MAX_MRU_ENTRIES = 20;

    private List<String> entries = new ArrayList<String>();

    private int MAX_ENTRIES;
    private Preferences preferences;

    public MRU(Class clazz, int maxEntries) {
        MAX_ENTRIES = maxEntries;
        preferences = Preferences.userNodeForPackage(clazz);
    }

    /**
     * Returns the maximum entries for this MRU
     *
     * @return max
     */
    public int getMaxEntries() {
        return MAX_ENTRIES;
    }

    public void clear() {
        entries.clear();
    }

    /**
     * Adds an entry. Returns false if max number of entries is exceeded
     *
     * @param entry     the entry to add
     * @return the result of adding this entry
     */
    public boolean addEntry(String entry) {
        // Outside Linux entries are lowercased, so names differing only in case count as one
        // entry.
        if (!OperatingSystem.isLinux())
            entry = entry.toLowerCase();

        // A duplicate keeps its old position and counts as success.
        if (entries.contains(entry)) {
            return true;
        }
        entries.add(entry);
        // Over the limit the oldest entry (index 0) is dropped; false tells the caller that one
        // was evicted.
        if (entries.size() > MAX_ENTRIES) {
            entries.remove(0);
            return false;
        }
        return true;
    }

    /**
     * Returns an array with all mru entries
     *
     * @return array
     */
    public String[] getEntries() {
        return entries.toArray(new String[entries.size()]);
    }

    /**
     * Saves this mru list to the preferences
     */
    public void save() {
        Preferences prefs = preferences.node("MRU");
        try {
            // Old keys are removed first so a shorter list leaves no stale "mru.N" keys behind.
            // Store errors are only printed.
            prefs.clear();
        } catch (BackingStoreException bse) {
            bse.printStackTrace();
        }

        for (int i = 0; i < entries.size(); i++) {
            prefs.put("mru." + i, entries.get(i));
        }
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads this mru list from the preferences
     */
    public void load() {
        entries.clear();

        Preferences prefs = preferences.node("MRU");
        // At most MAX_MRU_ENTRIES keys are read whatever MAX_ENTRIES is. Reading stops at the
        // first missing index.
        for (int i = 0; i < MAX_MRU_ENTRIES; i++) {
            String entry = prefs.get("mru." + i, null);
            if (entry == null)
                break;
            // Stops once an entry gets evicted, so only the first MAX_ENTRIES stored entries are
            // kept.
            if (!addEntry(entry))
                break;
        }
    }
}
