/**
 * Stores strings in insertion order in an array exactly as long as the count; each append copies
 * the old items to a temporary array, allocates one slot more, and copies them back.
 */
class StringList
{
   private String items[];
   private int reserved;
   private int count;

   StringList()
   {
      reserved = 0;
      count = 0;
   }

   void appendItem(String s)
   {
      String copy[] = new String[count];
      if(count > 0)
      {
         for(int i = 0; i < count; i++)
            copy[i] = items[i];

      }
      items = null;
      System.gc();
      count++;
      items = new String[count];
      if(count > 1)
      {
         for(int i = 0; i < count - 1; i++)
            items[i] = copy[i];

      }
      // The new string goes in the last slot; for example, the third append fills index 2.
      items[count - 1] = s;
      copy = null;
      System.gc();
   }

   String itemAt(int i)
   {
      // Before any append, items is null and this throws NullPointerException; indexes outside 0
      // to count - 1 throw ArrayIndexOutOfBoundsException.
      return items[i];
   }
}
