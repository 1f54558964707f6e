package unnamed;

import java.io.DataInputStream;

/**
 * Reads /Staff.bin: the person templates (templates, indexed by Person's template index) and the staff
 * roster (roster, one per hireable person, in the order of GameMap.staff). A read error is only
 * printed and leaves the tables null or partly filled.
 */
public final class StaffTable {
    private static int[] headerBytes;
    public static PersonTemplate[] templates;
    public static StaffTable[] roster;

    // template index of this roster entry
    public int templateIndex;
    // staff kind shown under this tab: 0 cook, 1 waiter, 2 greeter, 3 cashier
    public int staffKind;

    public static void load() {
        String path = "/Staff.bin";
        try {
            DataInputStream stream = Resources.openStream(path);
            // The header is an int count followed by that many bytes, each stored sign-extended in
            // an int.
            StaffTable.headerBytes = new int[stream.readInt()];
            for (int i = 0; i < StaffTable.headerBytes.length; i++) {
                StaffTable.headerBytes[i] = stream.readByte();
            }
            // Records carry no lengths, so each field must be read in exactly this order and with
            // this type.
            StaffTable.templates = new PersonTemplate[stream.readInt()];
            for (int i = 0; i < StaffTable.templates.length; i++) {
                PersonTemplate template = new PersonTemplate();
                // Each template starts with a byte that is read and discarded.
                stream.readByte();
                template.grade = stream.readUTF();
                template.name = stream.readUTF();
                template.kind = stream.readByte();
                template.speed = stream.readShort();
                template.salary = stream.readShort();
                template.animation = stream.readUTF();
                StaffTable.templates[i] = template;
            }
            // Each roster entry is a short template index and a byte staff kind. The index must
            // fall inside templates.
            StaffTable.roster = new StaffTable[stream.readInt()];
            for (int i = 0; i < StaffTable.roster.length; i++) {
                StaffTable entry = new StaffTable();
                entry.templateIndex = stream.readShort();
                entry.staffKind = stream.readByte();
                StaffTable.roster[i] = entry;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
