// Part of the replacement data service (see DataService.java): the rounds users submit, and what
// the service computes from them: totals, Stableford points, approach statistics and handicaps
// (USGA for US, EG and AU users, CONGU for UK users; ../shared/SERVICE.md section 4.13).
package dataservice;

import static dataservice.DataService.child;
import static dataservice.DataService.children;
import static dataservice.DataService.leaf;
import static dataservice.DataService.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntBinaryOperator;

import org.w3c.dom.Element;

/**
 * Holds the rounds of all users in one list in arrival order and derives everything else from it
 * on demand. add turns a submitted round into a Round with one field map per hole and Stableford
 * points worked out with the handicap the caller passes; of filters a user's rounds and orders
 * them by date, then arrival. Record replays a user's stroke-play rounds oldest first, building
 * the USGA scores and differentials and the CONGU exact handicap in one pass, and is rebuilt from
 * scratch for every handicap, retrieve or record call. search, retrieve, approachStatistics and
 * handicapRecord return XML fragments that DataService wraps in its reply.
 */
class Rounds {
    /**
     * Copied from RoundInfo into Round.info in this order, and written back by retrieve in the
     * same order.
     */
    static final String[] ROUND_FIELDS = { "HoleTypeCode", "ScoreTypeCode", "PlayTypeCode", "RoundStatusCode", "Notes", "Player2Name", "Player3Name", "Player4Name" };

    static class Round {
        /**
         * id is a random UUID; date is kept as text and compared only as text.
         */
        String id, userId, courseId, teeId, courseName, date;
        final Map<String, String> info = new LinkedHashMap<String, String>();
        String gender, teeName, color;
        boolean groupScoring;
        double cr;
        /**
         * sequence is the round's position in the list, used to order rounds of the same date by
         * arrival.
         */
        int slope, sss, sequence;
        /**
         * One map per ScoreListItem, keyed by the local names of its child elements, plus the
         * StablefordPoints that add puts in.
         */
        final List<Map<String, String>> scores = new ArrayList<Map<String, String>>();

        int sum(String field) {
            int total = 0;
            // value counts missing or empty fields as 0; a non-numeric one throws.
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

        /** The gross score with each hole capped at the most that cap gives for its par and stroke index. */
        int adjustedGross(IntBinaryOperator cap) {
            int total = 0;
            for (Map<String, String> hole : scores)
                total += Math.min(value(hole, "Score"), cap.applyAsInt(value(hole, "Par"), value(hole, "Handicap")));
            return total;
        }

        boolean strokePlay() {
            // add always puts PlayTypeCode in info, empty when it was not sent, so get never gives
            // null here.
            return info.get("PlayTypeCode").equalsIgnoreCase("ST");
        }
    }

    /** A posted stroke-play round as the handicap rules read it; differentials and handicaps in tenths. */
    static class Posting {
        /**
         * The Posting of each stroke-play round, in play order, matches its round by identity in
         * retrieve.
         */
        final Round round;
        /**
         * The gross after each rule's per-hole cap, computed with the handicap as it stood before
         * this round.
         */
        int usgaGross, conguGross;
        /** USGA: the round's own differential (none on an unrated tee), and that of the 18-hole score it is part of (its own while it waits for its pair). */
        Integer differential, scoreDifferential;
        /**
         * Set only after all rounds are read, for the scores counted in the final index.
         */
        boolean used;
        /** CONGU: whether the round is a card (18 holes with an SSS), and the exact handicap after it (none before the third card). */
        boolean card;
        /**
         * For a round that is not a card this holds the exact handicap current when it was played.
         */
        Integer exact;

        Posting(Round round) {
            this.round = round;
        }
    }

    /** A user's posted rounds, read in the order played by the USGA and the CONGU rules. */
    static class Record {
        /**
         * Every stroke-play round, rated or not, in the order of, which is date then arrival.
         */
        final List<Posting> postings = new ArrayList<Posting>();
        /** USGA scores: an 18-hole round, or two 9-hole rounds in the order played. */
        final List<Posting[]> scores = new ArrayList<Posting[]>();
        /** CONGU: the initial and the current exact handicap; none before the third card. */
        Integer initial, exact;

        Record(List<Round> posted, boolean woman) {
            // Maximum exact handicaps in tenths: 36.0 for women and 28.0 otherwise.
            int maximum = woman ? 360 : 280, cards = 0;
            Posting waiting = null;
            for (Round round : posted) {
                Posting posting = new Posting(round);
                postings.add(posting);
                // scores does not yet hold this round, so its course handicap uses the index of
                // earlier scores, and 40 while there are fewer than five.
                Integer index = usgaIndex();
                // Index 125 (12.5) on slope 130 gives 130 × 125 / 10 / 113 ≈ 14.4, truncated to
                // 14.
                int courseHandicap = index == null ? 40 : (int) (round.slope * index / 10.0 / 113);
                // The ESC cap depends only on the course handicap and par; the stroke index is not
                // used.
                posting.usgaGross = round.adjustedGross((par, strokeIndex) -> escLimit(courseHandicap, par));
                posting.differential = posting.scoreDifferential = differential(posting.usgaGross, round.cr, round.slope);
                // Any round that is not exactly 9 holes counts alone; an unrated round has no
                // differential, is left out of scores and does not break a pair.
                if (posting.differential != null && round.scores.size() != 9) {
                    scores.add(new Posting[] { posting });
                } else if (posting.differential != null && waiting == null) {
                    waiting = posting;
                } else if (posting.differential != null) {
                    // The pair's differential uses the summed gross and CR and the mean slope, so
                    // slopes 120 and 126 give 123.0; both halves then carry it.
                    waiting.scoreDifferential = posting.scoreDifferential = differential(waiting.usgaGross + posting.usgaGross, waiting.round.cr + round.cr,
                            (waiting.round.slope + round.slope) / 2.0);
                    scores.add(new Posting[] { waiting, posting });
                    waiting = null;
                }

                // CONGU: par + 2 on the first three cards, then net double bogey on the playing handicap
                Integer before = exact;
                // Exact 125 tenths gives 12.5f, which rounds to a playing handicap of 13.
                int playing = before == null ? 0 : Math.round(before / 10f);
                posting.conguGross = round.adjustedGross((par, strokeIndex) -> par + 2 + (before == null ? 0 : strokesReceived(playing, strokeIndex)));
                // Only 18-hole rounds with a non-zero SSS count as cards.
                posting.card = round.scores.size() == 18 && round.sss != 0;
                // On the third card the initial handicap is the best gross minus SSS of the three
                // cards: 80/70, 78/71 and 85/70 give 10, 7 and 15, so 7.0, capped at the maximum.
                if (posting.card && ++cards == 3) {
                    int best = Integer.MAX_VALUE;
                    for (Posting card : postings)
                        if (card.card)
                            best = Math.min(best, card.conguGross - card.round.sss);
                    exact = initial = Math.min(maximum, best * 10);
                } else if (posting.card && cards > 3) {
                    // exact is set by the third card, so it is never null here.
                    int nett = posting.conguGross - playing - round.sss;
                    // Each stroke under takes off the reduction of the category the handicap is in by then
                    for (int stroke = nett; stroke < 0; stroke++)
                        exact -= category(exact);
                    // Above the buffer of the category it adds 0.1: exact 120 with nett 3 goes to
                    // 121; a nett from 0 to the buffer leaves it unchanged.
                    if (nett > category(exact))
                        exact = Math.min(maximum, exact + 1);
                }
                posting.exact = exact;
            }
            for (Posting[] score : counted())
                for (Posting posting : score)
                    posting.used = true;
        }

        /** USGA: the lowest differentials of the latest 20 scores, as many as the table gives for their number. */
        List<Posting[]> counted() {
            // Only the latest 20 scores in play order are considered; a pair sorts by the
            // differential both halves share.
            List<Posting[]> latest = new ArrayList<Posting[]>(scores.subList(Math.max(0, scores.size() - 20), scores.size()));
            latest.sort(Comparator.comparing((Posting[] score) -> score[0].scoreDifferential));
            int n = latest.size();
            // Counted for n scores: none below 5, (n - 3) / 2 from 5 to 16, n - 10 from 17 to 20;
            // so 5 gives 1, 7 gives 2, 16 gives 6 and 20 gives 10.
            return latest.subList(0, n < 5 ? 0 : n <= 16 ? (n - 3) / 2 : n - 10);
        }

        /** USGA: the mean of the counted differentials x 0.96, truncated to tenths; none before five scores. */
        Integer usgaIndex() {
            List<Posting[]> counted = counted();
            if (counted.isEmpty())
                return null;
            // Each score adds its differential once, through its first posting.
            int sum = 0;
            for (Posting[] score : counted)
                sum += score[0].scoreDifferential;
            // Integer division truncates: counted 104 and 98 give 202 × 96 / 200 = 96, that is
            // 9.6.
            return sum * 96 / (100 * counted.size());
        }

        /** The handicap index of the user's system, 0 before there is one. */
        double index(String system) {
            // UK reads the CONGU exact handicap; every other system, known or not, reads the USGA
            // index.
            Integer tenths = system.equalsIgnoreCase("UK") ? exact : usgaIndex();
            return tenths == null ? 0 : tenths / 10.0;
        }
    }

    private final List<Round> rounds = new ArrayList<Round>();

    static int value(Map<String, String> hole, String field) {
        // A missing field counts as 0 through the default and an empty one through the check
        // below; anything else must parse as an int.
        String text = hole.getOrDefault(field, "0");
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    static double oneDecimal(double value) {
        // 4.25 becomes 42.5, rounded half up to 43, so 4.3.
        return Math.round(value * 10) / 10.0;
    }

    /** The app's course handicap (ScoreEditHoleWindow.Calculate_CourseHandicap). */
    static int courseHandicap(String system, double handicap, double cr, int slope, int sss, int par, int holeCount) {
        // Nine holes halve the handicap: 15.3 becomes 7.65.
        double adjusted = holeCount == 9 ? handicap / 2 : handicap;
        if (system.equalsIgnoreCase("US"))
            return (cr != 0 && slope != 0) ? (int) (slope * adjusted / 113.0) : (int) adjusted;
        if (system.equalsIgnoreCase("UK") || system.equalsIgnoreCase("AU"))
            return (sss != 0 && holeCount == 18) ? (int) adjusted + (sss - par) : (int) adjusted;
        if (system.equalsIgnoreCase("EG"))
            return (cr != 0 && slope != 0) ? (int) ((slope * adjusted / 113.0) + (cr - par)) : (int) adjusted;
        return 0;
    }

    /** The strokes a hole of that stroke index gives at that handicap, as the app counts them (none without an index). */
    static int strokesReceived(int courseHandicap, int strokeIndex) {
        if (strokeIndex <= 0)
            return 0;
        // At course handicap 20, stroke indexes 1 and 2 get two strokes (1 + 18 and 2 + 18 are at
        // most 20) and 3 to 18 get one.
        return (strokeIndex + 36 <= courseHandicap) ? 3 : (strokeIndex + 18 <= courseHandicap) ? 2 : (strokeIndex <= courseHandicap) ? 1 : 0;
    }

    /** The app's Stableford points for one hole (ScoreEditHoleWindow.Get_StablefordValue); no score gives none. */
    static int stablefordPoints(int courseHandicap, int strokeIndex, int score, int par) {
        if (score == 0)
            return 0;
        // Score 5 on a par 4, stroke index 3, course handicap 20: two strokes, so diff -1 and 3
        // points.
        int diff = score - strokesReceived(courseHandicap, strokeIndex) - par;
        // Net three to six under gives 5, further under gives 0, and two or more over gives 0.
        return diff <= -3 ? (diff >= -6 ? 5 : 0) : diff == -2 ? 4 : diff == -1 ? 3 : diff == 0 ? 2 : diff == 1 ? 1 : 0;
    }

    /** USGA Equitable Stroke Control: the most a hole counts for at that course handicap. */
    static int escLimit(int courseHandicap, int par) {
        // Course handicap 14 caps every hole at 7 whatever its par; up to 9 the cap is par + 2.
        return courseHandicap <= 9 ? par + 2 : courseHandicap <= 19 ? 7 : courseHandicap <= 29 ? 8 : courseHandicap <= 39 ? 9 : 10;
    }

    /** (adjusted gross - CR) x 113 / Slope in tenths; none on an unrated tee. */
    static Integer differential(int adjustedGross, double cr, double slope) {
        // Gross 90 at CR 71.5 and slope 130: 18.5 × 113 / 130 ≈ 16.08, so 161 tenths, 16.1. The
        // slope is a double so paired 9-hole rounds can pass their mean.
        return cr == 0 || slope == 0 ? null : (int) Math.round((adjustedGross - cr) * 113 / slope * 10);
    }

    /** CONGU: the category of an exact handicap in tenths, 1 to 4; also its reduction per stroke in tenths and its buffer in strokes. */
    static int category(int exact) {
        // Exact 54 (5.4) is category 1 and 55 (5.5) is category 2.
        return exact <= 54 ? 1 : exact <= 124 ? 2 : exact <= 204 ? 3 : 4;
    }

    static String tenths(Integer value) {
        // null stays null so leaf leaves the element out; 125 gives "12.5".
        return value == null ? null : String.valueOf(value / 10.0);
    }

    /** Stores a submitted round; a user-made tee (all-zero TeeID) becomes a new tee of the user's. */
    String add(DataService.User user, Element info, double handicap) {
        Round round = new Round();
        round.id = UUID.randomUUID().toString();
        round.userId = user.id;
        round.courseId = text(info, "CourseID");
        round.courseName = text(info, "CourseName");
        round.teeId = text(info, "TeeID");
        // The slope, CR and SSS are parsed before anything is stored, so a bad one fails without
        // adding the round.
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
            // Every child element of the item is kept by local name with trimmed text, including
            // fields this class never reads.
            for (Element field : children(score, null))
                hole.put(DataService.local(field), field.getTextContent().trim());
            round.scores.add(hole);
        }
        // Such a tee is given a fresh id and its element is kept in the user's tees.
        if (DataService.ZERO_ID.equals(round.teeId)) {
            round.teeId = UUID.randomUUID().toString();
            user.tees.put(round.teeId, tee);
        }
        // Par is the sum of the holes' pars and the hole count is the number of score items sent.
        int courseHandicap = courseHandicap(user.system, handicap, round.cr, round.slope, round.sss, round.sum("Par"), round.scores.size());
        for (Map<String, String> hole : round.scores)
            hole.put("StablefordPoints", String.valueOf(!round.strokePlay() ? 0
                    : stablefordPoints(courseHandicap, value(hole, "Handicap"), value(hole, "Score"), value(hole, "Par"))));
        // Taken before the add, so it is the round's index in the list.
        round.sequence = rounds.size();
        rounds.add(round);
        return round.id;
    }

    /** The user's rounds, oldest first, optionally only stroke play, on a course, or up to a date. */
    private List<Round> of(String userId, boolean strokePlayOnly, String courseId, String upTo) {
        List<Round> list = new ArrayList<Round>();
        // Dates are compared as text, character by character, both for the upTo cut and for the
        // ordering below.
        for (Round round : rounds)
            if (round.userId.equals(userId) && (!strokePlayOnly || round.strokePlay()) && (courseId == null || round.courseId.equals(courseId))
                    && (upTo == null || round.date.compareTo(upTo) <= 0))
                list.add(round);
        // Rounds on the same date keep arrival order through sequence.
        list.sort(Comparator.comparing((Round r) -> r.date).thenComparing(r -> r.sequence));
        return list;
    }

    String search(String userId, int page) {
        List<Round> newestFirst = of(userId, false, null, null);
        Collections.reverse(newestFirst);
        int pages = (newestFirst.size() + DataService.PAGE_SIZE - 1) / DataService.PAGE_SIZE;
        StringBuilder xml = new StringBuilder(leaf("RecordCount", String.valueOf(newestFirst.size()))).append(leaf("PageCount", String.valueOf(pages)));
        // Pages below 1 read as page 1, and a page past the end gives an empty list; 30 rounds
        // give the newest 25 on page 1 and the oldest 5 on page 2.
        int from = Math.min(newestFirst.size(), (Math.max(page, 1) - 1) * DataService.PAGE_SIZE);
        List<Round> onPage = new ArrayList<Round>(newestFirst.subList(from, Math.min(newestFirst.size(), from + DataService.PAGE_SIZE)));
        // The app shows a page in reverse, so it is sent oldest first
        Collections.reverse(onPage);
        for (Round round : onPage)
            xml.append("<GolfRoundSearchResult>").append(leaf("RoundID", round.id)).append(leaf("CourseName", round.courseName))
                    .append(leaf("CourseID", round.courseId)).append(leaf("RoundDate", round.date)).append(leaf("PlayTypeCode", round.info.get("PlayTypeCode")))
                    .append(leaf("TotalScore", String.valueOf(round.sum("Score"))))
                    .append("</GolfRoundSearchResult>");
        return xml.toString();
    }

    String retrieve(DataService.User user, String roundId) throws DataService.Failure {
        Round round = null;
        // Only the user's own rounds are searched, so another user's round id gives 404 like an
        // unknown one.
        for (Round candidate : of(user.id, false, null, null))
            if (candidate.id.equals(roundId))
                round = candidate;
        if (round == null)
            throw new DataService.Failure(404, "unknown round " + roundId);
        Posting posting = null;
        // A round that is not stroke play has no posting, and ConguAdjGross and RoundDiff are then
        // left out.
        for (Posting candidate : record(user, null).postings)
            if (candidate.round == round)
                posting = candidate;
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
            // An up-and-down is a missed green, at least one chip, pitch or sand shot, and a
            // single putt.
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
                .append(leaf("UpAndDowns", String.valueOf(upAndDowns)))
                .append(leaf("ConguAdjGross", posting == null ? null : String.valueOf(posting.conguGross)))
                .append(leaf("RoundDiff", posting == null ? null : tenths(posting.differential)));
        xml.append("<Scores>");
        List<Map<String, String>> ordered = new ArrayList<Map<String, String>>(round.scores);
        // Holes go out in HoleOrder; the sort is stable, so holes with equal or missing order keep
        // their stored order.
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
        // Only stroke-play rounds on that course; holes without an approach club are left out.
        for (Round round : of(userId, true, courseId, null))
            for (Map<String, String> hole : round.scores)
                if (value(hole, "ApproachClub") != 0)
                    groups.computeIfAbsent(value(hole, "HoleNumber") + "/" + value(hole, "ApproachClub"), k -> new ArrayList<Map<String, String>>()).add(hole);
        StringBuilder xml = new StringBuilder();
        for (List<Map<String, String>> holes : groups.values()) {
            // Par, hole number and club index come from the first hole of the group.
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

    /** The user's posted rounds up to a date (null: all), as the handicap rules read them. */
    private Record record(DataService.User user, String upTo) {
        // Only stroke-play rounds; a user's gender of FE selects the women's maximum.
        return new Record(of(user.id, true, null, upTo), "FE".equalsIgnoreCase(user.gender));
    }

    double handicapIndex(DataService.User user) {
        // Builds a full Record over all stroke-play rounds on each call.
        return record(user, null).index(user.system);
    }

    /** The handicap record up to a date: UK cards oldest first, others' rated rounds newest first. */
    String handicapRecord(DataService.User user, String upTo) {
        Record record = record(user, upTo);
        // The index shown is the one up to the given date, not the current one.
        StringBuilder xml = new StringBuilder(leaf("Handicap", String.valueOf(record.index(user.system))));
        if (user.system.equalsIgnoreCase("UK")) {
            xml.append(leaf("UKInitialHandicapIndex", tenths(record.initial))).append("<PostedRounds>");
            // UK: every card oldest first, with the exact handicap after it and no differential.
            for (Posting posting : record.postings)
                if (posting.card)
                    xml.append(postedRound(posting.round, posting.conguGross, null, false, posting.exact));
        } else {
            xml.append(leaf("SampleSize", String.valueOf(record.counted().size()))).append("<PostedRounds>");
            // Other systems: rated rounds newest first, with the 18-hole differential for paired
            // 9-hole rounds and whether it was counted.
            for (int i = record.postings.size() - 1; i >= 0; i--) {
                Posting posting = record.postings.get(i);
                if (posting.differential != null)
                    xml.append(postedRound(posting.round, posting.usgaGross, posting.scoreDifferential, posting.used, null));
            }
        }
        return xml.append("</PostedRounds>").toString();
    }

    private static String postedRound(Round round, int score, Integer differential, boolean used, Integer handicapValue) {
        // Score is the adjusted gross passed in; GrossScore is the plain sum of hole scores.
        return "<HandicapPostedRound>" + leaf("Score", String.valueOf(score)) + leaf("CourseName", round.courseName) + leaf("Date", round.date)
                + leaf("RoundDifferential", tenths(differential)) + leaf("IsRoundUsed", String.valueOf(used))
                + leaf("GrossScore", String.valueOf(round.sum("Score"))) + leaf("HandicapValue", tenths(handicapValue)) + "</HandicapPostedRound>";
    }
}
