// Part of the replacement data service (see DataService.java): the rounds users submit, and what
// the service computes from them: totals, Stableford points, approach statistics and handicaps.
package dataservice;

import static dataservice.DataService.child;
import static dataservice.DataService.children;
import static dataservice.DataService.leaf;
import static dataservice.DataService.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Element;

class Rounds {
    static final String[] ROUND_FIELDS = { "HoleTypeCode", "ScoreTypeCode", "PlayTypeCode", "RoundStatusCode", "Notes", "Player2Name", "Player3Name", "Player4Name" };

    static class Round {
        String id, userId, courseId, teeId, courseName, date;
        final Map<String, String> info = new LinkedHashMap<String, String>();
        String gender, teeName, color;
        boolean groupScoring;
        double cr;
        int slope, sss, sequence;
        final List<Map<String, String>> scores = new ArrayList<Map<String, String>>();

        int sum(String field) {
            int total = 0;
            for (Map<String, String> hole : scores)
                total += value(hole, field);
            return total;
        }

        int count(String field, String value) {
            int n = 0;
            for (Map<String, String> hole : scores)
                if (hole.getOrDefault(field, "").equalsIgnoreCase(value))
                    n++;
            return n;
        }

        /** The gross score with each hole capped at par + 2. */
        int adjustedGross() {
            int total = 0;
            for (Map<String, String> hole : scores)
                total += Math.min(value(hole, "Score"), value(hole, "Par") + 2);
            return total;
        }

        double differential() {
            return oneDecimal((adjustedGross() - cr) * 113.0 / (slope == 0 ? 113 : slope));
        }

        boolean strokePlay() {
            return info.get("PlayTypeCode").equalsIgnoreCase("ST");
        }
    }

    private final List<Round> rounds = new ArrayList<Round>();

    static int value(Map<String, String> hole, String field) {
        String text = hole.getOrDefault(field, "0");
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    static double oneDecimal(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /** The app's course handicap (ScoreEditHoleWindow.Calculate_CourseHandicap). */
    static int courseHandicap(String system, double handicap, double cr, int slope, int sss, int par, int holeCount) {
        double adjusted = holeCount == 9 ? handicap / 2 : handicap;
        if (system.equalsIgnoreCase("US"))
            return (cr != 0 && slope != 0) ? (int) (slope * adjusted / 113.0) : (int) adjusted;
        if (system.equalsIgnoreCase("UK") || system.equalsIgnoreCase("AU"))
            return (sss != 0 && holeCount == 18) ? (int) adjusted + (sss - par) : (int) adjusted;
        if (system.equalsIgnoreCase("EG"))
            return (cr != 0 && slope != 0) ? (int) ((slope * adjusted / 113.0) + (cr - par)) : (int) adjusted;
        return 0;
    }

    /** The app's Stableford points for one hole (ScoreEditHoleWindow.Get_StablefordValue); no score gives none. */
    static int stablefordPoints(int courseHandicap, int strokeIndex, int score, int par) {
        if (score == 0)
            return 0;
        int net = score;
        if (strokeIndex > 0)
            net -= (strokeIndex + 36 <= courseHandicap) ? 3 : (strokeIndex + 18 <= courseHandicap) ? 2 : (strokeIndex <= courseHandicap) ? 1 : 0;
        int diff = net - par;
        return diff <= -3 ? (diff >= -6 ? 5 : 0) : diff == -2 ? 4 : diff == -1 ? 3 : diff == 0 ? 2 : diff == 1 ? 1 : 0;
    }

    /** Stores a submitted round; a user-made tee (all-zero TeeID) becomes a new tee of the user's. */
    String add(DataService.User user, Element info, double handicap) {
        Round round = new Round();
        round.id = UUID.randomUUID().toString();
        round.userId = user.id;
        round.courseId = text(info, "CourseID");
        round.courseName = text(info, "CourseName");
        round.teeId = text(info, "TeeID");
        round.slope = Integer.parseInt(text(info, "RoundSlope"));
        Element roundInfo = child(info, "RoundInfo");
        round.date = text(roundInfo, "RoundDate");
        for (String field : ROUND_FIELDS)
            round.info.put(field, text(roundInfo, field));
        round.groupScoring = text(roundInfo, "GroupScoring").equalsIgnoreCase("true");
        Element tee = child(info, "MobileTeeUpdateInfo");
        round.gender = text(tee, "GenderTypeCode");
        round.teeName = text(tee, "TeeName");
        round.color = text(tee, "ColorCode");
        round.cr = Double.parseDouble(text(tee, "TotalCR"));
        round.sss = Integer.parseInt(text(tee, "SSS"));
        for (Element score : children(child(info, "Scores"), "ScoreListItem")) {
            Map<String, String> hole = new LinkedHashMap<String, String>();
            for (Element field : children(score, null))
                hole.put(DataService.local(field), field.getTextContent().trim());
            round.scores.add(hole);
        }
        if (DataService.ZERO_ID.equals(round.teeId)) {
            round.teeId = UUID.randomUUID().toString();
            user.tees.put(round.teeId, tee);
        }
        int courseHandicap = courseHandicap(user.system, handicap, round.cr, round.slope, round.sss, round.sum("Par"), round.scores.size());
        for (Map<String, String> hole : round.scores)
            hole.put("StablefordPoints", String.valueOf(!round.strokePlay() ? 0
                    : stablefordPoints(courseHandicap, value(hole, "Handicap"), value(hole, "Score"), value(hole, "Par"))));
        round.sequence = rounds.size();
        rounds.add(round);
        return round.id;
    }

    /** The user's rounds, oldest first, optionally only stroke play, on a course, or up to a date. */
    private List<Round> of(String userId, boolean strokePlayOnly, String courseId, String upTo) {
        List<Round> list = new ArrayList<Round>();
        for (Round round : rounds)
            if (round.userId.equals(userId) && (!strokePlayOnly || round.strokePlay()) && (courseId == null || round.courseId.equals(courseId))
                    && (upTo == null || round.date.compareTo(upTo) <= 0))
                list.add(round);
        list.sort(Comparator.comparing((Round r) -> r.date).thenComparing(r -> r.sequence));
        return list;
    }

    String search(String userId, int page) {
        List<Round> newestFirst = of(userId, false, null, null);
        Collections.reverse(newestFirst);
        int pages = (newestFirst.size() + DataService.PAGE_SIZE - 1) / DataService.PAGE_SIZE;
        StringBuilder xml = new StringBuilder(leaf("RecordCount", String.valueOf(newestFirst.size()))).append(leaf("PageCount", String.valueOf(pages)));
        int from = Math.min(newestFirst.size(), (Math.max(page, 1) - 1) * DataService.PAGE_SIZE);
        List<Round> onPage = new ArrayList<Round>(newestFirst.subList(from, Math.min(newestFirst.size(), from + DataService.PAGE_SIZE)));
        // The app shows a page in reverse, so it is sent oldest first
        Collections.reverse(onPage);
        for (Round round : onPage)
            xml.append("<GolfRoundSearchResult>").append(leaf("RoundID", round.id)).append(leaf("CourseName", round.courseName))
                    .append(leaf("CourseID", round.courseId)).append(leaf("RoundDate", round.date)).append(leaf("PlayTypeCode", round.info.get("PlayTypeCode")))
                    .append(leaf("TotalScore", String.valueOf(round.sum("Score")))).append(leaf("TotalAdjScore", String.valueOf(round.adjustedGross())))
                    .append("</GolfRoundSearchResult>");
        return xml.toString();
    }

    String retrieve(String userId, String roundId) throws DataService.Failure {
        Round round = null;
        for (Round candidate : of(userId, false, null, null))
            if (candidate.id.equals(roundId))
                round = candidate;
        if (round == null)
            throw new DataService.Failure(404, "unknown round " + roundId);
        StringBuilder xml = new StringBuilder();
        xml.append(leaf("RoundID", round.id)).append(leaf("PersonID", round.userId)).append(leaf("CourseID", round.courseId))
                .append(leaf("TeeID", round.teeId)).append(leaf("CourseName", round.courseName)).append(leaf("RoundDate", round.date));
        for (Map.Entry<String, String> field : round.info.entrySet())
            xml.append(leaf(field.getKey(), field.getValue()));
        xml.append(leaf("GenderTypeCode", round.gender)).append(leaf("TeeName", round.teeName)).append(leaf("ColorCode", round.color))
                .append(leaf("GroupScoring", String.valueOf(round.groupScoring))).append(leaf("RoundCR", String.valueOf(round.cr)))
                .append(leaf("RoundSlope", String.valueOf(round.slope))).append(leaf("RoundSSS", String.valueOf(round.sss)))
                .append(leaf("RoundPar", String.valueOf(round.sum("Par"))));
        int[] buckets = new int[6];
        int notRecorded = 0, upAndDowns = 0;
        for (Map<String, String> hole : round.scores) {
            int score = value(hole, "Score"), par = value(hole, "Par");
            if (score == 0)
                notRecorded++;
            else
                buckets[Math.max(0, Math.min(5, score - par + 2))]++;
            if (!hole.get("Green").equalsIgnoreCase("true") && value(hole, "ChipPitchSand") >= 1 && value(hole, "Putts") == 1)
                upAndDowns++;
        }
        String[] bucketNames = { "Eagles", "Birdies", "Pars", "Bogeys", "DoubleBogeys", "Others" };
        for (int i = 0; i < 6; i++)
            xml.append(leaf(bucketNames[i], String.valueOf(buckets[i])));
        xml.append(leaf("NotRecorded", String.valueOf(notRecorded))).append(leaf("TotalScore", String.valueOf(round.sum("Score"))))
                .append(leaf("TotalPutts", String.valueOf(round.sum("Putts")))).append(leaf("TotalChipPitchSand", String.valueOf(round.sum("ChipPitchSand"))))
                .append(leaf("PenaltyStrokes", String.valueOf(round.sum("PenaltyStrokes")))).append(leaf("TotalPoints", String.valueOf(round.sum("StablefordPoints"))))
                .append(leaf("Greens", String.valueOf(round.count("Green", "true")))).append(leaf("Fairways", String.valueOf(round.count("Fairway", "true"))))
                .append(leaf("SandSaves", String.valueOf(round.count("SandSave", "2"))))
                .append(leaf("SandSaveAttempts", String.valueOf(round.count("SandSave", "1") + round.count("SandSave", "2"))))
                .append(leaf("UpAndDowns", String.valueOf(upAndDowns))).append(leaf("ConguAdjGross", String.valueOf(round.adjustedGross())))
                .append(leaf("RoundDiff", String.valueOf(round.differential())));
        xml.append("<Scores>");
        List<Map<String, String>> ordered = new ArrayList<Map<String, String>>(round.scores);
        ordered.sort(Comparator.comparing(hole -> value(hole, "HoleOrder")));
        for (Map<String, String> hole : ordered) {
            xml.append("<ScoreListItem>");
            for (Map.Entry<String, String> field : hole.entrySet())
                xml.append(leaf(field.getKey(), field.getValue()));
            xml.append("</ScoreListItem>");
        }
        return xml.append("</Scores><Comments></Comments>").toString();
    }

    String approachStatistics(String userId, String courseId) {
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<String, List<Map<String, String>>>();
        for (Round round : of(userId, true, courseId, null))
            for (Map<String, String> hole : round.scores)
                if (value(hole, "ApproachClub") != 0)
                    groups.computeIfAbsent(value(hole, "HoleNumber") + "/" + value(hole, "ApproachClub"), k -> new ArrayList<Map<String, String>>()).add(hole);
        StringBuilder xml = new StringBuilder();
        for (List<Map<String, String>> holes : groups.values()) {
            Map<String, String> first = holes.get(0);
            double score = 0, putt = 0;
            int greens = 0;
            for (Map<String, String> hole : holes) {
                score += value(hole, "Score");
                putt += value(hole, "PuttDistance");
                greens += hole.get("Green").equalsIgnoreCase("true") ? 1 : 0;
            }
            xml.append("<UserApproachStatistic>").append(leaf("EqIndex", first.get("ApproachClub"))).append(leaf("HoleNumber", first.get("HoleNumber")))
                    .append(leaf("Par", first.get("Par"))).append(leaf("Attempts", String.valueOf(holes.size())))
                    .append(leaf("AverageScore", String.valueOf(oneDecimal(score / holes.size())))).append(leaf("GreensHit", String.valueOf(greens)))
                    .append(leaf("Average1stPutt", String.valueOf(oneDecimal(putt / holes.size())))).append("</UserApproachStatistic>");
        }
        return xml.toString();
    }

    /** The handicap after round i: the mean of adjusted gross less SSS over the rounds so far (UK). */
    private static double ukValue(List<Round> posted, int i) {
        double sum = 0;
        for (Round round : posted.subList(0, i + 1))
            sum += round.adjustedGross() - round.sss;
        return oneDecimal(sum / (i + 1));
    }

    /** The rounds that count: the lowest differentials of the last 20, 8 of them, or half (at least one) of fewer than 16. */
    private static List<Round> counted(List<Round> posted) {
        List<Round> last = new ArrayList<Round>(posted.subList(Math.max(0, posted.size() - 20), posted.size()));
        last.sort(Comparator.comparing(Round::differential));
        return last.subList(0, last.size() >= 16 ? 8 : Math.max(1, last.size() / 2));
    }

    private static double index(List<Round> posted, String system) {
        if (posted.isEmpty())
            return 0;
        if (system.equalsIgnoreCase("UK"))
            return ukValue(posted, posted.size() - 1);
        List<Round> counted = counted(posted);
        double sum = 0;
        for (Round round : counted)
            sum += round.differential();
        return oneDecimal(sum / counted.size());
    }

    double handicapIndex(String userId, String system) {
        return index(of(userId, true, null, null), system);
    }

    /** The handicap record of the user's stroke-play rounds up to a date: UK rounds oldest first, others newest first. */
    String handicapRecord(String userId, String system, String upTo) {
        List<Round> posted = of(userId, true, null, upTo);
        StringBuilder xml = new StringBuilder(leaf("Handicap", String.valueOf(index(posted, system))));
        if (system.equalsIgnoreCase("UK")) {
            if (posted.size() >= 3)
                xml.append(leaf("UKInitialHandicapIndex", String.valueOf(ukValue(posted, 2))));
            xml.append("<PostedRounds>");
            for (int i = 0; i < posted.size(); i++)
                xml.append(postedRound(posted.get(i), posted.get(i).adjustedGross(), false, String.valueOf(ukValue(posted, i))));
        } else {
            Set<Round> used = new HashSet<Round>(posted.isEmpty() ? posted : counted(posted));
            xml.append(leaf("SampleSize", String.valueOf(used.size()))).append("<PostedRounds>");
            for (int i = posted.size() - 1; i >= 0; i--)
                xml.append(postedRound(posted.get(i), posted.get(i).sum("Score"), used.contains(posted.get(i)), null));
        }
        return xml.append("</PostedRounds>").toString();
    }

    private static String postedRound(Round round, int score, boolean used, String handicapValue) {
        return "<HandicapPostedRound>" + leaf("Score", String.valueOf(score)) + leaf("CourseName", round.courseName) + leaf("Date", round.date)
                + leaf("RoundDifferential", String.valueOf(round.differential())) + leaf("IsRoundUsed", String.valueOf(used))
                + leaf("GrossScore", String.valueOf(round.sum("Score"))) + leaf("HandicapValue", handicapValue) + "</HandicapPostedRound>";
    }
}
