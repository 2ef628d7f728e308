package co.eldador.app.fokoud.models;

/**
 * A hashtag page of a community, ranked by use.
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class Tagpage implements RestObject {

    private String name;
    private double rank;

    public String getName() {
        return name;
    }

    /**
     * The text a picked hashtag puts in place of the typed "#..." token.
     */
    @Override
    public String toString() {
        return "#" + name;
    }

    /**
     * Comparator order: higher rank first. For example ranks 5 and 2 give a negative result.
     */
    public static int compareRanks(Tagpage first, Tagpage second) {
        return Double.compare(second.rank, first.rank);
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }
}
