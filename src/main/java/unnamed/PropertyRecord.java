/*
 * Reads a record's properties from a DataInputStream, one property number at a time. Property 6 is
 * kept as an int count and property 37 as a short array. Several other numbers have their values
 * read and dropped, and every remaining number is handed to the AnimatedObject implementation.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class PropertyRecord extends AnimatedObject
{

    public PropertyRecord(String s, int i, int j)
    {
        super(s, i, j);
    }

    /**
     * Each dropped case still consumes its value from the stream, a short for 34 and an int for
     * the others. The numbers listed with the default, and any unlisted number, go to the
     * superclass reader.
     */
    protected final void readProperty(DataInputStream datainputstream, int i)
        throws IOException
    {
        switch(i)
        {
        case 6: // '\006'
            count = ValueReader.readInt(datainputstream);
            break;

        case 7: // '\007'
        case 12: // '\f'
        case 13: // '\r'
        case 22: // '\026'
        case 26: // '\032'
        case 27: // '\033'
        case 28: // '\034'
        case 29: // '\035'
        case 31: // '\037'
            ValueReader.readInt(datainputstream);
            break;

        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
        case 11: // '\013'
        case 14: // '\016'
        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
        case 18: // '\022'
        case 19: // '\023'
        case 20: // '\024'
        case 21: // '\025'
        case 23: // '\027'
        case 24: // '\030'
        case 25: // '\031'
        case 30: // '\036'
        case 32: // ' '
        case 33: // '!'
        case 36: // '$'
        default:
            super.readProperty(datainputstream, i);
            break;

        case 34: // '"'
            ValueReader.readShort(datainputstream);
            break;

        case 35: // '#'
            ValueReader.readInt(datainputstream);
            break;

        case 37: // '%'
            values = ValueReader.readShortArray(datainputstream);
            break;
        }
    }

    /**
     * Holds the last int read for property 6 and keeps its previous value if that property never
     * appears.
     */
    public int count;
    /**
     * Stays null unless property 37 is read.
     */
    public short values[];
}
