package stubserver;

/** Great-circle distance between two WGS-84 points. */
public final class Geo {

    public static final double EARTH_RADIUS_M = 6371000.0;

    private Geo() {
    }

    /** Haversine distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1);
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Haversine distance rounded to whole metres. */
    public static int meters(double lat1, double lon1, double lat2, double lon2) {
        return (int) Math.round(distance(lat1, lon1, lat2, lon2));
    }
}
