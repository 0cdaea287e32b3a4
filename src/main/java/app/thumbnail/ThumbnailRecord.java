package app.thumbnail;

/**
 * One row of the THUMBNAIL table: the encoded thumbnail of a uri with its size and times.
 */
public class ThumbnailRecord {
    /** Row id (_ID). */
    public long id;
    /** The uri the thumbnail was made from. */
    public String uri;
    /** The encoded thumbnail; findByUri leaves it null (see ThumbnailDatabase.loadData). */
    public byte[] data;
    /** Size of the thumbnail in bytes, counted by trimToSize and getTotalSize. */
    public long size;
    /** When the thumbnail was last used. */
    public long checkedTime;
    /** Modification time of the source. */
    public long modifiedTime;
    /** File size of the source. */
    public long fileSize;
}
