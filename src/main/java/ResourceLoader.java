import javax.microedition.rms.RecordStore;

/**
 * Keeps the chosen language index in a record store, so the next start uses it.
 */
public final class ResourceLoader
{
    private static final String STORE_NAME = "language";

    public static boolean hasLanguageFile()
    {
        return readLanguageIndex() >= 0;
    }

    /**
     * Returns the saved index, or -1 when none is saved.
     */
    public static int readLanguageIndex()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
            try
            {
                return store.getRecord(1)[0];
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    /**
     * Saves languageIndex as the store's only record.
     */
    public static void saveLanguageIndex(int languageIndex)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] data = { (byte)languageIndex };
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, 1);
            }
            else
            {
                store.setRecord(1, data, 0, 1);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            System.out.println("ResourceLoader.saveLanguageIndex: " + e);
        }
    }
}
