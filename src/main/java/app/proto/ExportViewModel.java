package app.proto;

import com.google.protobuf.U0_2;
import com.google.protobuf.b0;

/**
 * Built once when the class loads and shared by every user.
 */
public abstract class ExportViewModel {

    public static final b0 emptyString = new b0(U0_2.STRING, U0_2.STRING, "");
}
