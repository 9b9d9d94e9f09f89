/*
 * Accepts file names that end with a dot plus the given suffix. With mp3, song.mp3 passes but
 * SONG.MP3 and a bare mp3 do not, and the directory argument is ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import java.io.File;
import java.io.FilenameFilter;

public class SuffixFileFilter implements FilenameFilter {

    private String suffix;

    public SuffixFileFilter(String suffix) {
        this.suffix = "." + suffix;
    }

    @Override
    public boolean accept(File directory, String filename) {
        return filename.endsWith(suffix);
    }
}
