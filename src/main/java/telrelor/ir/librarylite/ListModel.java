/*
 * Holds one list row: the title shown, the row id, its type, its page and its book id. All are
 * kept as strings, as read from a cursor. It can be written to a Parcel and rebuilt from one
 * through CREATOR.
 */
package telrelor.ir.librarylite;

import android.os.Parcel;
import android.os.Parcelable;

public class ListModel implements Parcelable{
    private String title;
    private String id;
    /**
     * A number held as text. Callers parse it with Integer.parseInt, so it must hold a whole
     * number.
     */
    private String type;
    private String page;
    private String book_id;

    public ListModel() {

    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPage() {
        return page;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, title, type, page, book_id.
     * Changing one order without the other mixes the fields up.
     */
    public ListModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        page = in.readString();
        book_id = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are inside, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(type);
        parcel.writeString(page);
        parcel.writeString(book_id);
    }

    /**
     * Parcel uses this to rebuild single ListModel objects and arrays of them.
     */
    public static final Parcelable.Creator<ListModel> CREATOR = new Parcelable.Creator<ListModel>() {
        public ListModel createFromParcel(Parcel in) {
            return new ListModel(in);
        }

        public ListModel[] newArray(int size) {
            return new ListModel[size];
        }
    };
}
