package digital.storm.thryvesupporter.Utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file system path behind a picked Uri, so its size can be read from a File. Returns null
 * whenever the Uri does not lead to a readable path.
 */
public class CL_Path_Utils
{
    //region Fields
    private static final String _AUTHORITY_EXTERNAL_STORAGE = "com.android.externalstorage.documents";
    private static final String _AUTHORITY_DOWNLOADS = "com.android.providers.downloads.documents";
    private static final String _AUTHORITY_MEDIA = "com.android.providers.media.documents";
    //endregion

    //region Public methods
    /**
     * file:// Uris give their path directly. content:// Uris are looked up through the
     * ContentResolver's _data column: documents from the storage, downloads and media providers
     * are first turned into the MediaStore or download row they stand for.
     */
    public static String getFilePath(Context PR_Context, Uri PR_Uri)
    {
        if (PR_Context == null || PR_Uri == null)
        {
            return null;
        }

        try
        {
            String LC_Scheme = PR_Uri.getScheme();

            if ("file".equalsIgnoreCase(LC_Scheme))
            {
                return PR_Uri.getPath();
            }
            if (!"content".equalsIgnoreCase(LC_Scheme))
            {
                return null;
            }

            if (DocumentsContract.isDocumentUri(PR_Context, PR_Uri))
            {
                return MGetDocumentPath(PR_Context, PR_Uri);
            }

            return MGetDataColumn(PR_Context, PR_Uri, null, null);
        }
        catch (Exception LC_Ex)
        {
            return null;
        }
    }
    //endregion

    //region Private methods
    private static String MGetDocumentPath(Context PR_Context, Uri PR_Uri)
    {
        String LC_DocumentID = DocumentsContract.getDocumentId(PR_Uri);
        String LC_Authority = PR_Uri.getAuthority();

        if (_AUTHORITY_EXTERNAL_STORAGE.equals(LC_Authority))
        {
            // "primary:DCIM/photo.jpg" is a path on the shared storage; other volumes are not
            // mapped to a path here.
            String[] LC_Split = LC_DocumentID.split(":", 2);
            if (LC_Split.length == 2 && "primary".equalsIgnoreCase(LC_Split[0]))
            {
                return Environment.getExternalStorageDirectory() + "/" + LC_Split[1];
            }
            return null;
        }

        if (_AUTHORITY_DOWNLOADS.equals(LC_Authority))
        {
            // Newer providers may hand out the raw path itself.
            if (LC_DocumentID.startsWith("raw:"))
            {
                return LC_DocumentID.substring("raw:".length());
            }
            if (LC_DocumentID.startsWith("msf:"))
            {
                return MGetDataColumn(PR_Context, MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns._ID + "=?", new String[]{LC_DocumentID.substring("msf:".length())});
            }
            try
            {
                Uri LC_ContentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(LC_DocumentID));
                return MGetDataColumn(PR_Context, LC_ContentUri, null, null);
            }
            catch (NumberFormatException LC_Ex)
            {
                return null;
            }
        }

        if (_AUTHORITY_MEDIA.equals(LC_Authority))
        {
            // "image:42" is row 42 of the images table, and likewise for video and audio.
            String[] LC_Split = LC_DocumentID.split(":", 2);
            if (LC_Split.length != 2)
            {
                return null;
            }

            Uri LC_ContentUri;
            switch (LC_Split[0])
            {
                case "image":
                    LC_ContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "video":
                    LC_ContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "audio":
                    LC_ContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    break;
                default:
                    LC_ContentUri = MediaStore.Files.getContentUri("external");
                    break;
            }
            return MGetDataColumn(PR_Context, LC_ContentUri,
                    MediaStore.MediaColumns._ID + "=?", new String[]{LC_Split[1]});
        }

        // Another provider's document: it may still expose the column.
        return MGetDataColumn(PR_Context, PR_Uri, null, null);
    }

    /**
     * Reads the _data column of the first matching row, or null when the provider has no such row
     * or column or refuses the query.
     */
    private static String MGetDataColumn(Context PR_Context, Uri PR_Uri, String PR_Selection, String[] PR_SelectionArgs)
    {
        final String LC_Column = MediaStore.MediaColumns.DATA;
        Cursor LC_Cursor = null;

        try
        {
            LC_Cursor = PR_Context.getContentResolver().query(PR_Uri, new String[]{LC_Column}, PR_Selection, PR_SelectionArgs, null);
            if (LC_Cursor != null && LC_Cursor.moveToFirst())
            {
                int LC_Index = LC_Cursor.getColumnIndex(LC_Column);
                if (LC_Index >= 0)
                {
                    return LC_Cursor.getString(LC_Index);
                }
            }
            return null;
        }
        catch (Exception LC_Ex)
        {
            return null;
        }
        finally
        {
            if (LC_Cursor != null)
            {
                LC_Cursor.close();
            }
        }
    }
    //endregion
}
