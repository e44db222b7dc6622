package digital.storm.thryvesupporter.Utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file system path behind a picked Uri, so its size can be read from a File. Returns null
 * whenever the Uri does not lead to a readable path.
 */
public class CL_Path_Utils
{
    //region Fields
    private static final String _AUTHORITY_MEDIA = "com.android.providers.media.documents";
    //endregion

    //region Public methods
    /**
     * file:// Uris give their path directly. content:// Uris are looked up through the
     * ContentResolver's _data column: a document of the media provider is first turned into the
     * MediaStore row it stands for.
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
