package org.cocos2dx.gamejava;

/**
 * Progress of an extraction, one per file written: how many files are done (this one
 * included), its size in bytes and its entry name.
 */
public class SG_ZipInfo {
    private final int count;
    private final int size;
    private final String name;

    public SG_ZipInfo(int count, int size, String name) {
        this.count = count;
        this.size = size;
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }
}
