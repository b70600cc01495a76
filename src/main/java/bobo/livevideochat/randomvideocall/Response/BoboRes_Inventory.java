package bobo.livevideochat.randomvideocall.Response;

import java.util.List;

/** Answer of /user/GetInventory: the gifts a person has been sent. */
public class BoboRes_Inventory {
    public boolean success;
    /**
     * Null, not empty, when the answer has no data key.
     */
    public List<Datum> data;

    public static class Datum {
        public String productname;
        public String productimage;
        public int productcoinamount;
        public int totalsent;
    }
}
