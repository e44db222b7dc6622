/*
 * Holds a file's name, path, image flag and index with plain getters and setters, and deletes
 * files on disk. PDeleteImageFile removes the file at the stored path. PDeleteFolder clears a
 * named folder under the app's external cache directory.
 */
package digital.storm.thryvesupporter.Utility.Reusable;

import android.content.Context;

import java.io.File;

public class CL_Saver {
    /*
     * Data of each item
     */

    Integer _FileIndex;
    Boolean _isImage;
    String _FilePath;
    String _FileName;

    /*
     * Constructor
     */
    public CL_Saver(String fileName, String filePath, Boolean isImage, Integer fileIndex) {
        this._FileName = fileName;
        this._FilePath = filePath;
        this._isImage = isImage;
        this._FileIndex = fileIndex;
    }

    public CL_Saver() {

    }

    public void PSaveFile() {

    }

    /*
     * Getters and Setters
     */
    public String get_FileName() {
        return _FileName;
    }

    public void set_FileName(String _FileName) {
        this._FileName = _FileName;
    }

    public String get_FilePath() {
        return _FilePath;
    }

    public void set_FilePath(String _FilePath) {
        this._FilePath = _FilePath;
    }

    public Boolean get_isImage() {
        return _isImage;
    }

    public void set_isImage(Boolean _isImage) {
        this._isImage = _isImage;
    }

    public Integer get_FileIndex() {
        return _FileIndex;
    }

    public void set_FileIndex(Integer _FileIndex) {
        this._FileIndex = _FileIndex;
    }


    public void PDeleteFolder(Context C, String FolderName) {
        try {
            File FileDir = new File(C.getExternalCacheDir() + File.separator + FolderName);
            // File.delete removes a directory only when it is empty, so the direct children are
            // deleted first. A child that is itself a non-empty directory stays, and the final
            // delete then returns false, which is not checked.
            if (FileDir.isDirectory()) {
                String[] children = FileDir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(FileDir, children[i]).delete();
                }
            }
            FileDir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the result of File.delete, which is false when nothing was deleted. A null _FilePath
     * throws from the File constructor.
     */
    public Boolean PDeleteImageFile() {
        return new File(this._FilePath).delete();
    }
}
