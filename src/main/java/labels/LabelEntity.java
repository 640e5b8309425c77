/*
 * Plain holder for one tags row: the name is fixed at construction, while the id has a setter so
 * the reading code can fill it in from the row.
 */
package labels;

/**
 * A stored image label (a row of the tags table); id stays 0 until set, and 0 makes the insert let
 * the database assign one.
 */
public final class LabelEntity {

    private final String name;

    private long id;

    public LabelEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
