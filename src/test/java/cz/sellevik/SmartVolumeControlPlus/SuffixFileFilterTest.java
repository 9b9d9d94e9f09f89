/*
 * Checks that a SuffixFileFilter built with "svc" lets File.list keep only the two backup files
 * among six names.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SuffixFileFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void restoreListShowsOnlyBackupFiles() throws Exception {
        // The files left out cover a missing dot (backupsvc), upper case (old.SVC) and the suffix
        // placed first (svc.db).
        for (String name : new String[] {"1.2.2013.svc", "autobackup.svc", "notes.txt", "backupsvc", "old.SVC", "svc.db"}) {
            new File(folder.getRoot(), name).createNewFile();
        }
        // The restore dialog lists the backup folder as BackupManager does.
        String[] names = folder.getRoot().list(new SuffixFileFilter("svc"));
        // File.list gives no order, so the names are sorted before comparing.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"1.2.2013.svc", "autobackup.svc"}, names);
    }
}
