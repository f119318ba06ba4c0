/*
 * Builds a tree of classes, each holding its circulars and its divisions, and each division
 * holding its messages and homework, from a school group's JSON object. Parsing is lenient: a bad
 * entry at any level is logged or printed and skipped while its siblings still load.
 * getHMCStatsCountList flattens the tree into one count row per class and division for the list
 * screen. getHMCStats pulls the detailed lists for one class and division for the details screen.
 * The inner types are non-static, so each instance belongs to an enclosing contract.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary;

import android.util.Log;

import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.circular.CircularDetails;
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.homework.HomeworkDetails;
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.message.MessageDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMCStatsListContract {

    /**
     * Holds only classes that have a "divisions" key with at least one entry. Classes without
     * divisions never appear, even when they have circulars.
     */
    List<Class> classList = new ArrayList<>();
    String groupName;
    String groupId;

    public HMCStatsListContract(JSONObject jsonObject) {
        // A JSONException on one class skips that class alone and is logged; the other classes
        // still load. A missing group name or id is logged and leaves that field null.
        try {
            this.groupName = jsonObject.getString("group_name");
        } catch (JSONException e) {
            Log.e("GroupJSE", "group_name");
            e.printStackTrace();
        }
        try {
            this.groupId = jsonObject.getString("id");
        } catch (JSONException e) {
            Log.e("GroupJSE", "id");
            e.printStackTrace();
        }
        try {
            // getString returns the array's JSON text, which is parsed again here. A missing or
            // malformed "classes" value leaves classList empty and is logged under "ClassesJSE".
            JSONArray allDetails = new JSONArray(jsonObject.getString("classes"));
            if (allDetails.length() >= 1) {
                for (int j = 0; j < allDetails.length(); j++) {
                  try {
                    JSONObject allDetailsEntries = allDetails.getJSONObject(j);
                    String classId = allDetailsEntries.getString("id");
                    String classDisplayName = allDetailsEntries.getString("class_displayname");
                    // Falls back to "class_name" when the display name is empty or is the literal
                    // text "null", which getString produces for a JSON null.
                    if (classDisplayName.equals("") || classDisplayName.equals("null"))
                        classDisplayName = allDetailsEntries.getString("class_name");
                    // "circulars" is required. Without it the whole class is skipped through the
                    // per-class catch.
                    JSONArray circularDetails = new JSONArray(allDetailsEntries.getString("circulars"));

                    if (allDetailsEntries.has("divisions")) {
                        JSONArray divisionDetails = new JSONArray(allDetailsEntries.getString("divisions"));
                        if (divisionDetails.length() >= 1)
                            classList.add(new Class(classId, classDisplayName, circularDetails, divisionDetails));
                    }
                  } catch (JSONException e) {
                    Log.e("ClassJSE", String.valueOf(j));
                    e.printStackTrace();
                  }

                }
            }
        } catch (JSONException e) {
            Log.e("ClassesJSE", "true");
            e.printStackTrace();
        }
    }
    /**
     * One class with its class-level circulars and its divisions, both built in the constructor
     * from raw JSON arrays.
     */
    public class Class {
        List<Division> divisionList;
        List<CircularDetails> circularDetailsList;
        String classId;
        String classDisplayName;

        public Class(String classId, String classDisplayName, JSONArray circularDetails, JSONArray divisionDetails) {
            divisionList = new ArrayList<>();
            circularDetailsList = new ArrayList<>();

            this.classId = classId;
            this.classDisplayName = classDisplayName;
            //Populating circular details
            if(circularDetails.length()>=1) {
                for (int i = 0; i < circularDetails.length(); i++) {
                    try {
                        JSONObject circularDetailsEntries = circularDetails.getJSONObject(i);
                        String circularId = circularDetailsEntries.getString("id");
                        String dateTime = circularDetailsEntries.getString("cDate");
                        String title = circularDetailsEntries.getString("title");
                        String attachment = circularDetailsEntries.getString("attachment");
                        String circularDetail = circularDetailsEntries.getString("cDetails");
                        circularDetailsList.add(new CircularDetails(circularId, dateTime, title, attachment, circularDetail));

                    } catch (JSONException e) { e.printStackTrace(); }
                }
            }

            // A division is dropped if it lacks "id", "name", "messages" or "homeworks". The
            // latter two must be real JSON arrays, not strings.
            for (int i = 0; i < divisionDetails.length(); i++) {
                try {
                    JSONObject divObj = divisionDetails.getJSONObject(i);
                    String divId = divObj.getString("id");
                    String divName = divObj.getString("name");
                    JSONArray messageDetails = divObj.getJSONArray("messages");
                    JSONArray homeworkDetails = divObj.getJSONArray("homeworks");
                    divisionList.add(new Division(divId, divName, messageDetails, homeworkDetails));
                } catch (JSONException e){
                    Log.e("DivisionJSE", "true");
                    e.printStackTrace();
                }
            }
        }

        public String getClassId() { return classId; }


        public String getClassDisplayName() {
            return classDisplayName;
        }

        public List<CircularDetails> getCircularDetailsList() {
            return circularDetailsList;
        }

        public int getCircularDetailsListSize() { return circularDetailsList.size(); }

        public List<Division> getDivisionList() { return divisionList; }
    }




    /**
     * One division of a class, holding its own messages and homework. Circulars are kept on the
     * class, not here.
     */
    public class Division{
        List<MessageDetails> messageDetailsList;
        List<HomeworkDetails> homeworkDetailsList;

        String divisionId;
        String name;

        public Division(String divId, String divName, JSONArray messageDetails, JSONArray homeworkDetails) {
            messageDetailsList = new ArrayList<>();
            homeworkDetailsList = new ArrayList<>();
            this.divisionId = divId;
            this.name = divName;
            // A message missing any of its five keys is skipped and logged as "Message JSE". The
            // rest still load.
            if(messageDetails.length()>=1) {
                for (int k = 0; k < messageDetails.length(); k++) {
                    try {
                        JSONObject messageDetailsEntries = messageDetails.getJSONObject(k);
                        String messageId = messageDetailsEntries.getString("id");
                        String dateTime = messageDetailsEntries.getString("date");
                        String sentBy = messageDetailsEntries.getString("employee_name");
                        String attachment = messageDetailsEntries.getString("attachment");
                        String messageContent = messageDetailsEntries.getString("msgContent");
                        messageDetailsList.add(new MessageDetails(messageId, dateTime, sentBy, attachment, messageContent));
                    } catch (JSONException e) {
                        Log.e("Message JSE", "true");
                        e.printStackTrace();
                    }
                }
            }
            // Homework entries follow the same rule: one missing key skips that entry alone and
            // logs "Homework JSE".
            if(homeworkDetails.length()>=1) {
                for (int k = 0; k < homeworkDetails.length(); k++) {
                    try {
                        JSONObject hwmDetailsEntries = homeworkDetails.getJSONObject(k);
                        String homeworkId = hwmDetailsEntries.getString("id");
                        String homeworkDate = hwmDetailsEntries.getString("hDate");
                        String subjectName = hwmDetailsEntries.getString("subjectDisplayName");
                        String attachment = hwmDetailsEntries.getString("attachment");
                        String homeworkDetail = hwmDetailsEntries.getString("hDetails");
                        homeworkDetailsList.add(new HomeworkDetails(homeworkId, homeworkDate, subjectName, attachment, homeworkDetail));
                    } catch (JSONException e) {
                        Log.e("Homework JSE", "true");
                        e.printStackTrace();
                    }
                }
            }
        }

        public String getDivisionId() {
            return divisionId;
        }

        public String getName() {
            return name;
        }

        public List<MessageDetails> getMessageDetailsList() {
            return this.messageDetailsList;
        }

        public List<HomeworkDetails> getHomeworkDetailsList() {
            return this.homeworkDetailsList;
        }
        public int getMessageDetailsListSize() {
            return this.messageDetailsList.size();
        }
        public int getHomeworkDetailsListSize() {
            return this.homeworkDetailsList.size();
        }
    }

    /**
     * One display row. The three counts are kept as decimal strings, ready to be set on TextViews.
     */
    public class HMCStatsCount{
        String id, classId, divisionId, classDivisionName, homeworks, messages, circulars;
        public HMCStatsCount(String id, String classId, String divisionId, String classDivisionName, String homeworks, String messages, String circulars)
        {
            this.id = id;
            this.classId = classId;
            this.divisionId = divisionId;
            this.classDivisionName = classDivisionName;
            this.homeworks = homeworks;
            this.messages = messages;
            this.circulars = circulars;
        }

        public String getClassId() {
            return classId;
        }
        public String getDivisionId() { return divisionId; }

        public String getClassDivisionName() {
            return classDivisionName;
        }
        public String getCirculars() {
            return circulars;
        }
        public String getHomeworks() {
            return homeworks;
        }
        public String getMessages() {
            return messages;
        }
    }

    /**
     * The detailed lists for one class and division, as returned by getHMCStats.
     */
    public class HMCStats{
        List<HomeworkDetails> homeworkDetailsList;
        List<MessageDetails> messageDetailsList;
        List<CircularDetails> circularDetailsList;

        public HMCStats(List<HomeworkDetails> homeworkDetailsList, List<MessageDetails> messageDetailsList, List<CircularDetails> circularDetailsList) {
            this.homeworkDetailsList = homeworkDetailsList;
            this.messageDetailsList = messageDetailsList;
            this.circularDetailsList = circularDetailsList;
        }

        public List<HomeworkDetails> getHomeworkDetailsList() { return homeworkDetailsList; }
        public List<MessageDetails> getMessageDetailsList() { return messageDetailsList; }
        public List<CircularDetails> getCircularDetailsList() { return circularDetailsList; }
    }
    /**
     * Finds the first class with the given id and takes its circulars, then the first division of
     * that class with the given id for homework and messages. If the class is missing, all three
     * lists are empty. If only the division is missing, just the circulars are filled. The lists
     * returned are the class's and division's own lists, not new ones.
     */
    public HMCStats getHMCStats(String classId, String divisionId)
    {
        List<CircularDetails> circularDetailsList = new ArrayList<>();
        List<HomeworkDetails> homeworkDetailsList = new ArrayList<>();
        List<MessageDetails> messageDetailsList = new ArrayList<>();

        if(classList != null) {
            for (Class c : classList)
                if(c != null && c.getClassId().equals(classId))
                {
                    circularDetailsList =  c.getCircularDetailsList();
                    for (Division d:c.getDivisionList())
                    {
                        if(d.getDivisionId().equals(divisionId))
                        {
                            homeworkDetailsList = d.getHomeworkDetailsList();
                            messageDetailsList = d.getMessageDetailsList();
                            break;
                        }
                    }
                    // Stops at the first matching class, so a duplicate class id later in the list
                    // is never consulted.
                    break;
                }
        }
        return new HMCStats(homeworkDetailsList,messageDetailsList, circularDetailsList);
    }
    /**
     * Flattens the tree in class order, then division order. For example, class "5" with 2
     * circulars and divisions "A" (3 homework, 1 message) and "B" (none) gives row "0" named "5-A"
     * with counts 3, 1, 2, then row "1" named "5-B" with counts 0, 0, 2.
     */
    public List<HMCStatsCount> getHMCStatsCountList(){
        List<HMCStatsCount> hmcStatsCountList = new ArrayList<>();
        int i = 0;
        if(classList != null)
            for (Class c:classList)
            {
                if(c != null) {
                    String classId = c.getClassId();
                    // Circulars belong to the class, so the same circular count is repeated on the
                    // row of every division in that class.
                    String circularCount = String.valueOf(c.getCircularDetailsListSize());
                    for (Division div:c.getDivisionList())
                    {
                        String divisionId = div.getDivisionId();
                        String classDivisionName = c.getClassDisplayName() + "-" + div.getName();
                        String homeworks = String.valueOf(div.getHomeworkDetailsListSize());
                        String messages = String.valueOf(div.getMessageDetailsListSize());
                        // The id comes from a counter that runs across all classes, so row ids are
                        // 0, 1, 2 and so on over the whole list, not per class.
                        hmcStatsCountList.add(new HMCStatsCount(String.valueOf(i++), classId, divisionId, classDivisionName, homeworks, messages, circularCount));
                    }
                }
            }
        return hmcStatsCountList;
    }

    public List<Class> getClassList() {
        return classList;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }
}
