/*
 * Stores quiz data in a local SQLite file across six tables: categories, subcategories with their
 * material page, audio and content, tests, the questions of each test, per-test attempt and
 * download values, and submitted answer ids. A caller builds the adapter with a Context, calls
 * open() to fill the db handle, runs inserts, updates and queries, then calls close(). The private
 * helper creates every table the first time the file is opened and drops and recreates them when
 * DATABASE_VERSION rises. Queries return each row as one string with its fields joined by a
 * separator, so callers split them in the order each method writes them.
 */
package com.syvimex.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Helper class to help interact with the underlying SQLite database.
 */
public class DBAdapter {
  // Constants & Data
  // For logging:
  private static final String TAG = "DBAdapter";
  /**
   * Built once in the constructor; open() asks it for the writable handle and close() releases it.
   */
  private DatabaseHelper DBHelper;
  /**
   * Null until open() runs, and every insert, update, query and delete below goes through it, so
   * open() must come before any of them.
   */
  private SQLiteDatabase db;
  private final Context context;

  // For the questions table:
  public static final String TABLE_QUESTIONS = "Questions";
  public static final String TESTID = "testid";
  public static final String TESTNAME = "testname";
  public static final String TESTQUESTIONID = "testquestionid";
  public static final String TESTQUESTION = "testquestion";
  public static final String TESTTIPS = "testtips";
  public static final String OPTION1 = "option1";
  public static final String OPTION2 = "option2";
  public static final String OPTION3 = "option3";
  public static final String OPTION4 = "option4";
  public static final String CORRECTANSWER = "correctanswer";
  public static final String USERSELECTED= "userselected";
  public static final String RIGHTANSWER = "rightanswer";
  public static final String WRONGANSWER = "wronganswer";
  public static final String UNATTEMPTANSWER="unattemptanswer";
  public static final String TESTDESCRIPTION="TestDescription";
  public static final String TESTATTEMPT="testattempt";
  
  public static final String TABLE_CATEGORY="Category";
   /**
    * Autoincrement primary key in all six tables; no method here reads it back.
    */
   public static final String KEY_ID="id";
   /**
    * Also a column of SCategory and TestTable, which is how subcategories and tests are found by
    * category.
    */
   public static final String TABLE_CATEGORYID="CategoryID";
   public static final String SYNCEDDATE="SyncedDate";
   public static final String TABLE_CATEGORYNAME="CategoryName";

   public static final String TABLE_SCATEGORY="SCategory";
   public static final String TABLE_SCATEGORYID="SCategoryID";
   public static final String TABLE_SCATEGORYNAME="SCategoryName";
   public static final String TABLE_SCATEGORY_MATERIALPAGE="SCategoryMaterialpage ";
   public static final String TABLE_SCATEGORY_AUDIO="SCategoryAudio ";
   public static final String TABLE_SCATEGORY_CONTENT="SCategoryContent ";
   
   public static final String TABLE_TEST="TestTable";
   public static final String TABLE_TESTID="TestId";
   public static final String TABLE_TESTNAME="TestName";
   public static final String TABLE_TESTATTEMPT="TestAttempt";
   public static final String TABLE_TESTDOWNLOAD="TestDownload";
   public static final String TABLE_TESTTIME="Testtime";
   
   public static final String TABLE_SUBMIT="SubmitTable";
   public static final String TABLE_SUBMIT_USERID="SubmitUserID";
   public static final String TABLE_SUBMIT_TESTID="SubmitTestID";
   public static final String TABLE_SUBMITRIGHTANSID="SubmitRightAnsID";
   public static final String TABLE_SUBMITWRONGANSID="SubmitWrongAnsID";
   public static final String TABLE_SUBMITUNATTEMPTID="SubmitUnattemptID";

   public static final String TESTTAKE="testtake";
   public static final String TABLE_ATTEMPT="QuestionsAttempt";
   public static final String TESTDOWNLOAD="testdownloaded";
   public static final String TOTALUNATTEMPTANSWER="totalunattemptanswer";
   // DB info: its file name.
   private static final String DATABASE_NAME = "TickQuiz.db";

   /**
    * Raising this makes the helper run onUpgrade on devices that already have the file, which
    * drops every table together with its rows.
    */
   private static final int DATABASE_VERSION = 1;
  
   /**
    * All columns are nullable text. InsertQuestions fills the question content,
    * updatequestionsanswer later fills the four answer columns, and no method here writes
    * testattempt.
    */
   private static final String QUESTIONTABLES = 
       "create table "+ TABLE_QUESTIONS +"(" +
					      KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					      TESTID + " TEXT NULL, " +
					      TESTNAME+" TEXT NULL, " +
					      TESTQUESTION + " TEXT NULL, " +
					      TESTDESCRIPTION+" TEXT NULL, "+
					      TESTQUESTIONID+" TEXT NULL, "+
					      TESTTIPS+" TEXT NULL, "+
					      OPTION1 + " TEXT NULL, " +
					      OPTION2 + " TEXT NULL, " +
					      OPTION3 + " TEXT NULL, " +
					      OPTION4 + " TEXT NULL, " +
					      CORRECTANSWER + " TEXT NULL, "+
					      RIGHTANSWER+" TEXT NULL, " +
					      TESTATTEMPT +" TEXT NULL, " +
					      USERSELECTED+" TEXT NULL, " +
					      WRONGANSWER+" TEXT NULL, " +
					      UNATTEMPTANSWER+" TEXT NULL);";
   
/**
 * testid is not unique, so each insertTestAttempt call adds a row and repeated calls for one test
 * give duplicate rows.
 */
private static final String ATTEMPTTABLE = 
       "create table "+ TABLE_ATTEMPT +"(" +
					      KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					      TESTID + " TEXT NULL, " +
					      TESTDOWNLOAD+" TEXT NULL, " +
					      TESTTAKE+" TEXT NULL);";
					        
   
   private static final String CATEGORYTABLE = 
    	"create table "+ TABLE_CATEGORY +"(" +
   						   KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
   						   TABLE_CATEGORYID + " TEXT NULL, " +
   						   SYNCEDDATE+" TEXT NULL, " +
   						   TABLE_CATEGORYNAME + " TEXT NULL);";


   /**
    * The column order here fixes the positions that getMaterials and getsubCategories read by
    * number: 2 subcategory id, 3 name, 4 material page, 5 audio, 6 synced date, 7 content. Adding
    * or moving a column shifts all of them.
    */
   private static final String SCATEGORYTABLE = 
    	"create table "+ TABLE_SCATEGORY +"(" +
						  KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
						  TABLE_CATEGORYID + " TEXT NULL, " +
						  TABLE_SCATEGORYID+" TEXT NULL, " +
						  TABLE_SCATEGORYNAME + " TEXT NULL, " +
						  TABLE_SCATEGORY_MATERIALPAGE + " TEXT NULL, " +
						  TABLE_SCATEGORY_AUDIO + " TEXT NULL, " +
						  SYNCEDDATE+" TEXT NULL, " +
						  TABLE_SCATEGORY_CONTENT + " TEXT NULL);";

   /**
    * Each test row carries both its category and subcategory id, and getTests needs both to match.
    */
   private static final String TESTTABLE = 
    	"create table "+ TABLE_TEST +"(" +
						  KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
						  TABLE_CATEGORYID + " TEXT NULL, " +
						  TABLE_SCATEGORYID+" TEXT NULL, " +
						  TABLE_TESTID + " TEXT NULL, " +
						  TABLE_TESTNAME + " TEXT NULL, " +
						  TABLE_TESTATTEMPT+" TEXT NULL, " +
						  SYNCEDDATE +" TEXT NULL, " +
						  TABLE_TESTTIME + " TEXT NULL, " +
						  TABLE_TESTDOWNLOAD + " TEXT NULL);";

   private static final String SUBMITTABLE = 
    	"create table "+ TABLE_SUBMIT +"(" +
						  KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
						  TABLE_SUBMIT_TESTID + " TEXT NULL, " +
						  TABLE_SUBMIT_USERID+" TEXT NULL, " +
						  TABLE_SUBMITRIGHTANSID + " TEXT NULL, " +
						  TABLE_SUBMITWRONGANSID + " TEXT NULL, " +
						  TABLE_SUBMITUNATTEMPTID + " TEXT NULL);";
   /**
    * Constructs a new DBAdapter with the given context.
    */
   public DBAdapter(Context ctx){
	   this.context = ctx;
      // The helper only records the file name and version here; the file is not opened or created
      // until open().
      DBHelper = new DatabaseHelper(context);
   }

   // Open the database connection.
   public DBAdapter open() throws SQLException {
	      // The first call on a device creates the file and runs onCreate before returning the
	      // handle.
	      db = DBHelper.getWritableDatabase();
	      // Returning this lets a caller write new DBAdapter(ctx).open() in one expression.
	      return this;
	   }

   // Close the database connection.
   public void close() {
      // This closes the handle held in db, so open() is needed again before any further call.
      DBHelper.close();
   }
// Insert into databse..
  public long InsertQuestions(String testid,String testname,String testquestionid,String testtips,String option1,String option2,String option3,String option4,String correctanswer,String question,String description) {
	  // testattempt and the four answer columns stay null. There is no check for an existing
	  // question id, so inserting the same question twice stores two rows, and
	  // updatequestionsanswer then changes both. Returns the new row id, or -1 if the insert
	  // fails.
	  ContentValues initialValues = new ContentValues();
      initialValues.put(OPTION1, option1);
      initialValues.put(OPTION2, option2);
      initialValues.put(OPTION3, option3);
      initialValues.put(TESTNAME,testname);
      initialValues.put(OPTION4, option4);
      initialValues.put(TESTTIPS, testtips);
      initialValues.put(CORRECTANSWER,  correctanswer);
      initialValues.put(TESTID,  testid);
      initialValues.put(TESTQUESTIONID,  testquestionid);
      initialValues.put(TESTDESCRIPTION,  description);
      initialValues.put(TESTQUESTION,  question);
      return db.insert(TABLE_QUESTIONS, null,
              initialValues);
  }
  
  public long insertTestAttempt(String testid) {
	  ContentValues initialValues = new ContentValues();
      // testdownloaded and testtake start null until updatedownload and updateQuestionsattempt set
      // them.
      initialValues.put(TESTID, testid); 
      return db.insert(TABLE_ATTEMPT, null,
              initialValues);
  }
  //GET THE ROWS
  public ArrayList<String> getQuestionsattempt(String testid) {
	     ArrayList<String> rows = new ArrayList<String>();

	     String testtakes="";
	     // String.valueOf turns a null testid into the text "null", so the query then matches only
	     // rows whose testid is literally that text.
	     Cursor cur = db.rawQuery("SELECT * FROM "+ TABLE_ATTEMPT+" where "+ TESTID+" = ?", new String[]{String.valueOf(testid)});
	     if(cur.moveToFirst()) {
	        do {
	               testtakes= cur.getString(cur.getColumnIndex(TESTTAKE));
	               // Null values, and empty ones through the length check, are left out. A test
	               // whose attempt row was never updated therefore gives an empty list, while two
	               // rows for one testid that were both set to "1" give ["1", "1"].
	               if(testtakes!=null && testtakes!=""&&testtakes.length()>0)
	               {
	            	   rows.add(testtakes);
	               }
	        } while(cur.moveToNext());
	     }
	     cur.close();
	     return rows;
} 
  
 // Each entry joins the question's columns with " subbu " as separator.
 public ArrayList<String> getQuestions(String testID) {
	        ArrayList<String> rows = new ArrayList<String>();
	        
	        // Rows come back in whatever order SQLite returns, since there is no ORDER BY.
	        Cursor cur = db.rawQuery("SELECT * FROM "+ TABLE_QUESTIONS+" where "+ TESTID+" = ?", new String[]{String.valueOf(testID)});
	        if(cur.moveToFirst()) {
	           do {
	        	 String testid= cur.getString(cur.getColumnIndex(TESTID));
	        	 String testname= cur.getString(cur.getColumnIndex(TESTNAME));
	        	 // Nothing here writes testattempt, so for rows from InsertQuestions this is null
	        	 // and appears as the text "null" in the joined string. The same happens to the
	        	 // answer columns until updatequestionsanswer has run.
	        	 String testattempt= cur.getString(cur.getColumnIndex(TESTATTEMPT));
	        	 String testquestion= cur.getString(cur.getColumnIndex(TESTQUESTION));
	        	 String testquestionid= cur.getString(cur.getColumnIndex(TESTQUESTIONID));
	        	 String testtips= cur.getString(cur.getColumnIndex(TESTTIPS));
	        	 String testoption1= cur.getString(cur.getColumnIndex(OPTION1));
	        	 String testoption2=cur.getString(cur.getColumnIndex(OPTION2));
	        	 String testoption3= cur.getString(cur.getColumnIndex(OPTION3));
	        	 String testoption4= cur.getString(cur.getColumnIndex(OPTION4));
	        	 String testcorrectanswer= cur.getString(cur.getColumnIndex(CORRECTANSWER));
	        	 String testuserselected=cur.getString(cur.getColumnIndex(USERSELECTED));
	        	 String testrightanswer=cur.getString(cur.getColumnIndex(RIGHTANSWER));
	        	 String testwronganswer=cur.getString(cur.getColumnIndex(WRONGANSWER));
	        	 String testunattemptanswer=cur.getString(cur.getColumnIndex(UNATTEMPTANSWER));
	        	 String testdescription= cur.getString(cur.getColumnIndex(TESTDESCRIPTION));
	              
	               // Sixteen fields in this fixed order, indexes 0 to 15 after splitting: testid,
	               // testname, testattempt, testtips, question, question id, option1 to option4,
	               // correct answer, user selected, right, wrong, unattempted, description.
	               rows.add(testid+" subbu "+testname+" subbu "+testattempt+" subbu "+testtips+" subbu "+
	            		   testquestion+" subbu "+testquestionid+" subbu "+testoption1+" subbu "+testoption2+" subbu "+testoption3+" subbu "+testoption4+" subbu "+
	            		   testcorrectanswer +" subbu "+testuserselected+" subbu "+testrightanswer+" subbu "+testwronganswer+" subbu "+testunattemptanswer+" subbu "+testdescription);
	               
	               // Logs the running count once per row, so a test with 20 questions logs 1
	               // through 20.
	               Log.e("rows.size", rows.size()+"");
	               
	        } while(cur.moveToNext());
	     }
	     cur.close();
	     return rows;
	} 
  
  
   /**
    * The update matches on both testid and question id. It returns the number of rows changed,
    * which is 0 when no such question is stored, and a null argument sets its column to NULL.
    */
   public int updatequestionsanswer( String testid, String questionid,String userselected,String rightanswer,String wronganswer,String unattemptanswer) {

	  	ContentValues cv = new ContentValues();
	  	cv.put(USERSELECTED,userselected);
	  	cv.put(RIGHTANSWER,rightanswer);
	  	cv.put(WRONGANSWER,wronganswer);
	  	cv.put(UNATTEMPTANSWER,unattemptanswer);

	  	return db.update(TABLE_QUESTIONS, cv, TESTID+" = ? AND "+TESTQUESTIONID+" = ? " ,new String[]{testid,questionid});

	  }

   public int updateQuestionsattempt(String testid,String attempt) {

	  	ContentValues cv = new ContentValues();
	  	Log.e("testid" , testid+" , "+ attempt);
	  	// Every call overwrites testtake, so only the latest value survives in each matching row.
	  	cv.put(TESTTAKE,attempt);

	  	// Every QuestionsAttempt row with this testid is changed. The result is 0 if insertTestAttempt
	  	// was never called for it.
	  	return db.update(TABLE_ATTEMPT, cv,TESTID+" = ?",new String[]{testid});

	  }
   
   public int updatedownload(String testid,String download) {

	  	ContentValues cv = new ContentValues();
	  	cv.put(TESTDOWNLOAD,download);

	  	// Same row matching as updateQuestionsattempt: all rows for the testid, or 0 when none
	  	// exist.
	  	return db.update(TABLE_ATTEMPT, cv,TESTID+" = ?",new String[]{testid});

	  }

   public ArrayList<String> getCategories() {
       ArrayList<String> rows = new ArrayList<String>();
        
        // Reads the whole table with no filter.
        Cursor cur = db.rawQuery("SELECT * FROM "+ TABLE_CATEGORY, null);
        if(cur.moveToFirst()) {
           do {
        	  String categoryid= cur.getString(cur.getColumnIndex(TABLE_CATEGORYID));
        	  String categoryname= cur.getString(cur.getColumnIndex(TABLE_CATEGORYNAME));
        	  String syncedDate= cur.getString(cur.getColumnIndex(SYNCEDDATE));
               // Three comma-joined fields: category id, name, synced date.
               rows.add(categoryid+","+categoryname+","+syncedDate);
           } while(cur.moveToNext());
        }
        cur.close();
        return rows;
	} 

   /**
    * Appends with no check for an existing category id. A repeated id gives a second row, and
    * getCategories then returns both.
    */
   public long insertcategory(String c_id, String c_name, String syncedDate) {
	   ContentValues initialValues = new ContentValues();
	      
	   initialValues.put(TABLE_CATEGORYID,c_id);
	   initialValues.put(TABLE_CATEGORYNAME,c_name);
	   initialValues.put(SYNCEDDATE,syncedDate);
	   
      return db.insert(TABLE_CATEGORY, null, initialValues);
}
   // Clears the whole table before inserting the new row.
   public long updateCategory(String c_id, String c_name, String syncedDate){
       
	   // Once this runs, the table holds only the row inserted below, so three stored categories
	   // become one. Subcategories and tests in the other tables are not touched.
	   db.execSQL("DELETE FROM " + TABLE_CATEGORY);
		
	   ContentValues initialValues = new ContentValues();
	      
	   initialValues.put(TABLE_CATEGORYID,c_id);
	   initialValues.put(TABLE_CATEGORYNAME,c_name);
	   initialValues.put(SYNCEDDATE,syncedDate);
	   
    return db.insert(TABLE_CATEGORY, null, initialValues);
    
   }
   public ArrayList<String> getMaterials(String scategoryid) {
	     Log.e("getmaterial db", scategoryid);
	     ArrayList<String> rows = new ArrayList<String>();
	     
	     // Filters on subcategory id, whereas getsubCategories filters on category id.
	     Cursor cur = db.rawQuery("SELECT * FROM "+ TABLE_SCATEGORY+ " WHERE "+ TABLE_SCATEGORYID+" = ?", new String[]{String.valueOf(scategoryid)});
	     if(cur.moveToFirst()) {
	        do {
	       	  // Positions 4, 5 and 7 are material page, audio and content in SCATEGORYTABLE's
	       	  // column order; position 6, the synced date, is skipped.
	       	  String page= cur.getString(4);
	       	  String audio= cur.getString(5);
	       	  String content= cur.getString(7);
	              rows.add(page+","+audio+","+content);
	        } while(cur.moveToNext());
	     }
	     cur.close();
	     return rows;
	}
   
   public ArrayList<String> getsubCategories(String category_id) {
       ArrayList<String> rows = new ArrayList<String>();
        
        // Every subcategory row whose category id matches is returned, including rows with
        // duplicate subcategory ids.
        Cursor cur = db.rawQuery("SELECT * FROM "+ TABLE_SCATEGORY+ " where "+ TABLE_CATEGORYID+" = ?", new String[]{String.valueOf(category_id)});
        if(cur.moveToFirst()) {
           do {
        	  String scategoryid= cur.getString(2);
        	  String scategoryname= cur.getString(3);
        	  String page= cur.getString(4);
        	  String audio= cur.getString(5);
        	  String content= cur.getString(7);
        	  String syncedDate= cur.getString(6);
        	  Log.i("content", content);
               // Joined with "subbu" without spaces, unlike the " subbu " used by getQuestions.
               // The synced date is read from position 6 but placed last, after the content.
               rows.add(scategoryid+"subbu"+scategoryname+"subbu"+page+"subbu"+audio+"subbu"+content+"subbu"+syncedDate);
           } while(cur.moveToNext());
        }
        cur.close();
        return rows;
	} 
   
   /**
    * Appends without checking for an existing subcategory id, so the same subcategory inserted
    * twice is returned twice by getsubCategories and getMaterials.
    */
   public long insertSubCategory(String category_id,String subcategory_id,String subcategory_name,String page,String audio,String material, String syncedDate) 
	{
	   ContentValues initialValues = new ContentValues();
	
	   initialValues.put(TABLE_CATEGORYID, category_id);
	   initialValues.put(TABLE_SCATEGORYID, subcategory_id);
	   initialValues.put(TABLE_SCATEGORYNAME, subcategory_name);
	   initialValues.put(TABLE_SCATEGORY_MATERIALPAGE, page);
	   initialValues.put(TABLE_SCATEGORY_AUDIO, audio);
	   initialValues.put(TABLE_SCATEGORY_CONTENT, material);
	   initialValues.put(SYNCEDDATE, syncedDate);
	     return db.insert(TABLE_SCATEGORY, null, initialValues);
	   }
   
   // Clears the whole table before inserting the new row.
   public long updateSubCategory(String category_id,String subcategory_id,String subcategory_name,String page,String audio,String material, String syncedDate) 
	{
	   
	   // Removes the subcategories of every category, not just those of category_id, before the
	   // single insert.
	   db.execSQL("DELETE FROM " + TABLE_SCATEGORY);
		
	   ContentValues initialValues = new ContentValues();
	
	   initialValues.put(TABLE_CATEGORYID, category_id);
	   initialValues.put(TABLE_SCATEGORYID, subcategory_id);
	   initialValues.put(TABLE_SCATEGORYNAME, subcategory_name);
	   initialValues.put(TABLE_SCATEGORY_MATERIALPAGE, page);
	   initialValues.put(TABLE_SCATEGORY_AUDIO, audio);
	   initialValues.put(TABLE_SCATEGORY_CONTENT, material);
	   initialValues.put(SYNCEDDATE, syncedDate);
	     return db.insert(TABLE_SCATEGORY, null, initialValues);
	   }
   public ArrayList<String> getTests(String category_id, String subcategory_id) {
       ArrayList<String> rows = new ArrayList<String>();
        
        // Both ids must match, so a test stored under a different subcategory of the same category
        // is not returned.
        Cursor cur = db.rawQuery("SELECT * FROM "+ TABLE_TEST+ " where "+ TABLE_CATEGORYID+" = ? AND "+TABLE_SCATEGORYID+" = ?", new String[]{String.valueOf(category_id), String.valueOf(subcategory_id)});
        if(cur.moveToFirst()) {
           do {
        	  String testid= cur.getString(cur.getColumnIndex(TABLE_TESTID));
        	  String testname= cur.getString(cur.getColumnIndex(TABLE_TESTNAME));
        	  String attempt= cur.getString(cur.getColumnIndex(TABLE_TESTATTEMPT));
        	  String download= cur.getString(cur.getColumnIndex(TABLE_TESTDOWNLOAD));
        	  String time= cur.getString(cur.getColumnIndex(TABLE_TESTTIME));
        	  String syncedDate= cur.getString(cur.getColumnIndex(SYNCEDDATE));
               // Six comma-joined fields: test id, name, attempt, download, time, synced date.
               rows.add(testid+","+testname+","+attempt+","+download+","+time+","+syncedDate);
           } while(cur.moveToNext());
        }
        cur.close();
        return rows;
	} 
   
   /**
    * Appends even when the test id is already stored; checktestidpresent reports whether one is.
    */
   public long insertTests(String category_id,String subcategory_id,String testid,String testname,String attempt,String download,String time, String syncedDate) 
	{
	   ContentValues initialValues = new ContentValues();
	
	   initialValues.put(TABLE_CATEGORYID, category_id);
	   initialValues.put(TABLE_SCATEGORYID, subcategory_id);
	   initialValues.put(TABLE_TESTID, testid);
	   initialValues.put(TABLE_TESTNAME, testname);
	   initialValues.put(TABLE_TESTATTEMPT, attempt);
	   initialValues.put(TABLE_TESTDOWNLOAD, download);
	   initialValues.put(TABLE_TESTTIME, time);
	   initialValues.put(SYNCEDDATE, syncedDate);
	     return db.insert(TABLE_TEST, null, initialValues);
	   }
   
   // Clears the whole table before inserting the new row.
   public long updateTest(String category_id,String subcategory_id,String testid,String testname,String attempt,String download,String time, String syncedDate) 
	{
	   // Removes every test of every category and subcategory, leaving only the row inserted
	   // below.
	   db.execSQL("DELETE FROM " + TABLE_TEST);
		
	   ContentValues initialValues = new ContentValues();
	
	   initialValues.put(TABLE_CATEGORYID, category_id);
	   initialValues.put(TABLE_SCATEGORYID, subcategory_id);
	   initialValues.put(TABLE_TESTID, testid);
	   initialValues.put(TABLE_TESTNAME, testname);
	   initialValues.put(TABLE_TESTATTEMPT, attempt);
	   initialValues.put(TABLE_TESTDOWNLOAD, download);
	   initialValues.put(TABLE_TESTTIME, time);
	   initialValues.put(SYNCEDDATE, syncedDate);
	     return db.insert(TABLE_TEST, null, initialValues);
	   }
   
   public int updateTestdownload(String test_id,String download) {
	
       // Returns the number of TestTable rows changed, which is 0 when no test with that id has
       // been stored yet.
       ContentValues cv = new ContentValues();
       cv.put(TABLE_TESTDOWNLOAD,download);
     // Every row with that test id gets the new download value.
     return db.update(TABLE_TEST, cv, TABLE_TESTID + " = ? " ,new String[]{test_id});

     }
public boolean checktestidpresent(String test_id) {
           // True when at least one TestTable row has this id. The query already filters on
           // equality, and the loop then compares each fetched id with test_id again.
           boolean checktestidpresent = false;
        ArrayList<String> rows = new ArrayList<String>();
        
        Cursor cur = db.rawQuery("SELECT * FROM "+ TABLE_TEST+ " Where "+ TABLE_TESTID+" = ?", new String[]{String.valueOf(test_id)});
        if(cur.moveToFirst()) {
           do {
        	  String testid= cur.getString(cur.getColumnIndex(TABLE_TESTID));
               rows.add(testid);
           } while(cur.moveToNext());
        }
        cur.close();
        for (int i = 0; i < rows.size(); i++) {
        if(rows.get(i).equals(test_id))
        {
        	checktestidpresent = true;
        }
}
        return checktestidpresent;
	} 
   
   public int deleteQuestions() {
   	      // Removes the questions of every test at once; the attempt, category, subcategory, test
   	      // and submit tables are left as they are.
   	      return db.delete(TABLE_QUESTIONS,  null, null);
   	     }

   private static class DatabaseHelper extends SQLiteOpenHelper

   {

      DatabaseHelper(Context context){

         // Passing a null CursorFactory makes the database use the default cursor.
         super(context, DATABASE_NAME, null, DATABASE_VERSION);

      }

      @Override

      public void onCreate(SQLiteDatabase db) {
    	  // The statements run in order. If one throws, the rest are skipped and the exception is
    	  // only printed, so onCreate still returns normally.
    	  try{
    	  db.execSQL(QUESTIONTABLES);
    	  db.execSQL(ATTEMPTTABLE);
    	  db.execSQL(CATEGORYTABLE);
    	  db.execSQL(SCATEGORYTABLE);
    	  db.execSQL(TESTTABLE);
    	  db.execSQL(SUBMITTABLE);
    	  }
    	  catch (SQLException e) {
    	         e.printStackTrace();
    	     }


      }

      @Override

      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	  // The old and new version numbers are only logged; every upgrade takes the same path of
    	  // dropping all six tables.
    	  Log.w(TAG, "Upgrading database from version " + oldVersion + "to" + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ATTEMPT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCATEGORY);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBMIT);
			// Recreates the six tables empty, so data synced before the upgrade has to be inserted
			// again.
			onCreate(db);

         }

   }    
}
