/*
 * Score entry for a Facebook friend, ordered by points ascending, so sorting puts the lowest
 * scores first.
 */
package su.priritia.gifty.utils;

class FbFriend implements Comparable<FbFriend>{
    public long points;
    public String name;
    public String id;
    public String imageFilename;

    @Override
    public int compareTo(FbFriend another) {
        return (points < another.points) ? -1 : ((points > another.points) ? 1 : 0);
    }
}
