package draralia.nis;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.List;

//
// The loaded state: all categories and elements. Also serves as a lock held on a file in the
// app's files dir, which acquire makes.
//

public class NiSState {
    public List<NiSCat> cats;
    public List<NiSElem> elems;

    public FileChannel channel;
    public FileLock lock;

    /**
     * Both lists are kept as passed, in DataLoader's order (ns_c and ns_e rows by name).
     */
    public NiSState(List<NiSCat> cats, List<NiSElem> elems) {
        this.cats = cats;
        this.elems = elems;
    }

    private NiSState(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    /**
     * Locks the file name in the app's files dir, waiting while another process holds it. Gives
     * null when the file can't be opened or locked.
     */
    public static NiSState acquire(Context context, String name) {
        FileChannel channel = null;
        try {
            channel = new RandomAccessFile(new File(context.getFilesDir(), name), "rw").getChannel();
            return new NiSState(channel, channel.lock());
        } catch (IOException | RuntimeException e) {
            Log.e("NiSState", "lock " + name, e);
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    public void releaseAndClose() {
        try {
            lock.release();
            channel.close();
        } catch (IOException e) {
            Log.e("NiSState", "release", e);
        }
    }
}
