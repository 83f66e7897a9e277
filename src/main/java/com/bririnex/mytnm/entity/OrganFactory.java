/*
 * Builds ready-to-use organ objects for five organ keys, each filled with a localized name, three
 * drawable ids and a question set loaded from Android string resources. CreateOrgan is the single
 * public entry point: it matches the key string and hands off to one private builder per organ.
 * Each builder follows the same sequence: create the organ, set its name and images, read every
 * question text and option, wrap them in Question objects, group them by QuestionType into a
 * Hashtable, then attach two EvaluatedCriteria objects. No state is kept between calls, so every
 * call returns a new organ with its own lists and criteria objects.
 */
package com.bririnex.mytnm.entity;

import android.content.Context;

import com.bririnex.mytnm.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds only static methods and no fields, so it is never instantiated and calls from different
 * threads share nothing here beyond the Context passed in.
 */
public class OrganFactory {
	
	/**
	 * Create an Organ object for a specific organName.
	 * @param aOrganName organName (organ search reference)
	 * @param context Application context (resource access)
	 * @return Organ object.
	 */
	public static Organ CreateOrgan(String aOrganName,Context context)
	{
		// Matching is exact and case-sensitive because compareTo returns 0 only for identical
		// character sequences, so "stomach" or " STOMACH" falls through to the null branch. A null
		// aOrganName throws NullPointerException here, since compareTo is called on it before any
		// check.
		if (aOrganName.compareTo("STOMACH") == 0)
		{
			return CreateStomach(context);
		}
		else if (aOrganName.compareTo("PANCREAS") == 0)
		{
			return CreatePancreas(context);
		}
		else if (aOrganName.compareTo("SMALL_INSTESTINE") == 0)
		{
			// The caller must pass this key spelled exactly as written here, "SMALL_INSTESTINE",
			// or the chain falls through and null is returned.
			return CreateSmallInstestine(context);
		}
		else if (aOrganName.compareTo("COLON") == 0)
		{
			return CreateColon(context);
		}
		else if (aOrganName.compareTo("APPENDIX") == 0)
		{
			return CreateAppendix(context);
		}
		else
		{
			// Any key other than the five above ends here, so callers must check for null before
			// using the result.
			return null;
		}
	
	}
	
	/**
	 * Create a Stomach Organ object
	 * @param context to load resources String
	 * @return Stomach Organ
	 */
	private static Stomach CreateStomach(Context context)
	{
		// Organ identity is set first. The question groups are built next, and the ENETS and UICC
		// criteria are attached last, once setQuestions has run.
		Stomach _stomach = new Stomach();
		// The name comes from the string resources of the given Context, so it follows whatever
		// resource configuration that Context resolves, such as its locale.
		_stomach.setName(context.getResources().getString(R.string.stomach_name));
		// Although the setters are named for file names, they receive integer drawable resource
		// ids from R.drawable, not paths.
		_stomach.setIconFileName(R.drawable.icon_estomac_bg);
		_stomach.setIconPressedFileName(R.drawable.icon_estomac_pres);
		_stomach.setOrganImageFileName(R.drawable.estomac_image);
		
		//List of questions for stomach
        String _q1_t_text = context.getResources().getString(R.string.stomach_t_q1);
        String _q2_t_text = context.getResources().getString(R.string.stomach_t_q2);
        String _q3_t_text = context.getResources().getString(R.string.stomach_t_q3);
        String _q4_t_text = context.getResources().getString(R.string.stomach_t_q4);
        // The three option strings are read in order 1 to 3 and added to the Q4 option list in
        // that same order, so the position of each option in the list matches its resource suffix.
        String _q4_t_option1 = context.getResources().getString(R.string.stomach_t_q4_option_1);
        String _q4_t_option2 = context.getResources().getString(R.string.stomach_t_q4_option_2);
        String _q4_t_option3 = context.getResources().getString(R.string.stomach_t_q4_option_3);
        String _q5_t_text = context.getResources().getString(R.string.stomach_t_q5);
        String _q6_t_text = context.getResources().getString(R.string.stomach_t_q6);
        String _q7_t_text = context.getResources().getString(R.string.stomach_t_q7);
        String _q8_t_text = context.getResources().getString(R.string.stomach_t_q8);
        // The N and M questions keep counting on from the T questions, so the stomach's single N
        // question is numbered 9 and its M question 10.
        String _q9_n_text = context.getResources().getString(R.string.stomach_n_q9);
        String _q9_n_option1 = context.getResources().getString(R.string.stomach_n_q9_option_1);
        String _q9_n_option2 = context.getResources().getString(R.string.stomach_n_q9_option_2);
        String _q9_n_option3 = context.getResources().getString(R.string.stomach_n_q9_option_3);
        String _q10_m_text = context.getResources().getString(R.string.stomach_m_q10);
        String _q10_m_option1 = context.getResources().getString(R.string.stomach_m_q10_option_1);
        String _q10_m_option2 = context.getResources().getString(R.string.stomach_m_q10_option_2);
        String _q10_m_option3 = context.getResources().getString(R.string.stomach_m_q10_option_3);
        
        //Create all stomach questions
        Question _Q1 = new Question(QuestionType.T, 1, AnswerType.BoolValue, _q1_t_text, -1, null);
        // A yes/no question is built as type, number, BoolValue and text, followed by -1 and a
        // null option list. The null list sets it apart from the Selection questions, which carry
        // their choices.
        Question _Q2 = new Question(QuestionType.T, 2, AnswerType.BoolValue, _q2_t_text, -1, null);
        Question _Q3 = new Question(QuestionType.T, 3, AnswerType.BoolValue, _q3_t_text, -1, null);
        
        // Each Selection question gets its own new ArrayList, so changing one question's options
        // never affects another question or another organ instance.
        List<String> _Q4AnswerOptions = new ArrayList<String>();
        _Q4AnswerOptions.add(_q4_t_option1);
        _Q4AnswerOptions.add(_q4_t_option2);
        _Q4AnswerOptions.add(_q4_t_option3);
        // Q4 is the only T question in the stomach set that offers choices. It is built as
        // Selection with the three-item list filled above.
        Question _Q4 = new Question(QuestionType.T, 4, AnswerType.Selection, _q4_t_text, -1, _Q4AnswerOptions);
        Question _Q5 = new Question(QuestionType.T, 5, AnswerType.BoolValue, _q5_t_text, -1, null);
        Question _Q6 = new Question(QuestionType.T, 6, AnswerType.BoolValue, _q6_t_text, -1, null);
        Question _Q7 = new Question(QuestionType.T, 7, AnswerType.BoolValue, _q7_t_text, -1, null);
        Question _Q8 = new Question(QuestionType.T, 8, AnswerType.BoolValue, _q8_t_text, -1, null);
        
        //Create T questions list
		List<Question> _TList = new ArrayList<Question>();
		// ArrayList keeps insertion order, so the T list runs Q1 through Q8 in number order.
		// Anyone reading it by index gets index = number - 1; for example, index 3 is Q4, the
		// selection question.
		_TList.add(_Q1);
		_TList.add(_Q2);
		_TList.add(_Q3);
		_TList.add(_Q4);
		_TList.add(_Q5);
		_TList.add(_Q6);
		_TList.add(_Q7);
		_TList.add(_Q8);
		
		//Create N questions list
		List<String> _Q9AnswerOptions = new ArrayList<String>();
        _Q9AnswerOptions.add(_q9_n_option1);
        _Q9AnswerOptions.add(_q9_n_option2);
        _Q9AnswerOptions.add(_q9_n_option3);
        // The N group holds exactly one Selection question with three options. It is still wrapped
        // in a list so that every QuestionType maps to the same List<Question> shape.
        Question _Q9 = new Question(QuestionType.N, 9, AnswerType.Selection, _q9_n_text, -1, _Q9AnswerOptions);
        List<Question> _NList = new ArrayList<Question>();
        _NList.add(_Q9);
		
        //Create M questions list
		List<String> _Q10AnswerOptions = new ArrayList<String>();
        _Q10AnswerOptions.add(_q10_m_option1);
        _Q10AnswerOptions.add(_q10_m_option2);
        _Q10AnswerOptions.add(_q10_m_option3);
        // The M group has the same shape as the N group: one Selection question, numbered 10 here
        // because T used 1 to 8 and N used 9.
        Question _Q10 = new Question(QuestionType.M, 10, AnswerType.Selection, _q10_m_text, -1, _Q10AnswerOptions);
        List<Question> _MList = new ArrayList<Question>();
        _MList.add(_Q10);
		
		//_questionsList is the list of questions for Organ.
		Hashtable<QuestionType,List<Question>> _questionsList = new Hashtable<QuestionType,List<Question>>();
		// Hashtable rejects null keys and values, and all three lists here are non-null. Its
		// iteration order does not follow put order, so consumers should fetch each group by its
		// QuestionType key, not by enumeration order.
		_questionsList.put(QuestionType.T, _TList);
		_questionsList.put(QuestionType.N, _NList);
		_questionsList.put(QuestionType.M, _MList);
		
		// The organ receives the same Hashtable and list objects built above, so no other organ
		// instance shares them.
		_stomach.setQuestions(_questionsList);
		
		// Two separate EvaluatedCriteria objects are created, each from four empty strings, so the
		// ENETS and UICC values can later be changed independently of each other and of other
		// organs.
		EvaluatedCriteria _enetsValues = new EvaluatedCriteria("","","","");
		EvaluatedCriteria _uiccValues = new EvaluatedCriteria("","","","");
		_stomach.setEnetsValue(_enetsValues);
		_stomach.setUiccValue(_uiccValues);
		
		// The declared return type is Stomach, which CreateOrgan returns as Organ.
		return _stomach;
	}
	
	/**
	 * Create a Pancreas Organ object
	 * @param context to load resources String
	 * @return Pancreas Organ
	 */
	private static Pancreas CreatePancreas(Context context)
	{
		// Same build sequence as the stomach, but the pancreas has only seven T questions. The N
		// and M questions therefore shift down to numbers 8 and 9.
		Pancreas _pancreas = new Pancreas();
		_pancreas.setName(context.getResources().getString(R.string.pancreas_name));
		_pancreas.setIconFileName(R.drawable.icon_pancreas_bg);
		_pancreas.setIconPressedFileName(R.drawable.icon_pancreas_pres);
		_pancreas.setOrganImageFileName(R.drawable.pancreas_image);
		
		//List of questions for pancreas
        String _q1_t_text = context.getResources().getString(R.string.pancreas_t_q1);
        String _q2_t_text = context.getResources().getString(R.string.pancreas_t_q2);
        String _q3_t_text = context.getResources().getString(R.string.pancreas_t_q3);
        String _q4_t_text = context.getResources().getString(R.string.pancreas_t_q4);
        String _q4_t_option1 = context.getResources().getString(R.string.pancreas_t_q4_option_1);
        String _q4_t_option2 = context.getResources().getString(R.string.pancreas_t_q4_option_2);
        String _q4_t_option3 = context.getResources().getString(R.string.pancreas_t_q4_option_3);
        String _q5_t_text = context.getResources().getString(R.string.pancreas_t_q5);
        String _q6_t_text = context.getResources().getString(R.string.pancreas_t_q6);
        String _q7_t_text = context.getResources().getString(R.string.pancreas_t_q7);
        // The pancreas N question is read as q8 because T stops at q7; the resource names and the
        // question numbers both follow this shift.
        String _q8_n_text = context.getResources().getString(R.string.pancreas_n_q8);
        String _q8_n_option1 = context.getResources().getString(R.string.pancreas_n_q8_option_1);
        String _q8_n_option2 = context.getResources().getString(R.string.pancreas_n_q8_option_2);
        String _q8_n_option3 = context.getResources().getString(R.string.pancreas_n_q8_option_3);
        String _q9_m_text = context.getResources().getString(R.string.pancreas_m_q9);
        String _q9_m_option1 = context.getResources().getString(R.string.pancreas_m_q9_option_1);
        String _q9_m_option2 = context.getResources().getString(R.string.pancreas_m_q9_option_2);
        String _q9_m_option3 = context.getResources().getString(R.string.pancreas_m_q9_option_3);
        
        //Create all pancreas questions
        Question _Q1 = new Question(QuestionType.T, 1, AnswerType.BoolValue, _q1_t_text, -1, null);
        Question _Q2 = new Question(QuestionType.T, 2, AnswerType.BoolValue, _q2_t_text, -1, null);
        Question _Q3 = new Question(QuestionType.T, 3, AnswerType.BoolValue, _q3_t_text, -1, null);
        
        List<String> _Q4AnswerOptions = new ArrayList<String>();
        _Q4AnswerOptions.add(_q4_t_option1);
        _Q4AnswerOptions.add(_q4_t_option2);
        _Q4AnswerOptions.add(_q4_t_option3);
        // As in the stomach, Q4 is the only T question with options, and its three-entry list
        // keeps the resource order 1, 2, 3.
        Question _Q4 = new Question(QuestionType.T, 4, AnswerType.Selection, _q4_t_text, -1, _Q4AnswerOptions);
        Question _Q5 = new Question(QuestionType.T, 5, AnswerType.BoolValue, _q5_t_text, -1, null);
        Question _Q6 = new Question(QuestionType.T, 6, AnswerType.BoolValue, _q6_t_text, -1, null);
        Question _Q7 = new Question(QuestionType.T, 7, AnswerType.BoolValue, _q7_t_text, -1, null);
        
        //Create T questions list
		List<Question> _TList = new ArrayList<Question>();
		_TList.add(_Q1);
		_TList.add(_Q2);
		_TList.add(_Q3);
		_TList.add(_Q4);
		_TList.add(_Q5);
		_TList.add(_Q6);
		// The T list ends at Q7 here, so it holds seven entries and index 6 is the last one.
		_TList.add(_Q7);
		
		//Create N questions list
		List<String> _Q8AnswerOptions = new ArrayList<String>();
        _Q8AnswerOptions.add(_q8_n_option1);
        _Q8AnswerOptions.add(_q8_n_option2);
        _Q8AnswerOptions.add(_q8_n_option3);
        // Numbered 8 under QuestionType.N. Code that looks questions up by number has to allow for
        // this organ's N question sharing number 8 with other organs' last T question.
        Question _Q8 = new Question(QuestionType.N, 8, AnswerType.Selection, _q8_n_text, -1, _Q8AnswerOptions);
        List<Question> _NList = new ArrayList<Question>();
        _NList.add(_Q8);
		
        //Create M questions list
		List<String> _Q9AnswerOptions = new ArrayList<String>();
        _Q9AnswerOptions.add(_q9_m_option1);
        _Q9AnswerOptions.add(_q9_m_option2);
        _Q9AnswerOptions.add(_q9_m_option3);
        // The pancreas M question is numbered 9, one past the N question, and like every N and M
        // question here it is a three-option Selection.
        Question _Q9 = new Question(QuestionType.M, 9, AnswerType.Selection, _q9_m_text, -1, _Q9AnswerOptions);
        List<Question> _MList = new ArrayList<Question>();
        _MList.add(_Q9);
		
		//_questionsList is the list of questions for Organ.
		Hashtable<QuestionType,List<Question>> _questionsList = new Hashtable<QuestionType,List<Question>>();
		// The same three keys are filled for every organ built in this class, so a lookup of T, N
		// or M never returns null for a factory-built organ.
		_questionsList.put(QuestionType.T, _TList);
		_questionsList.put(QuestionType.N, _NList);
		_questionsList.put(QuestionType.M, _MList);
		
		_pancreas.setQuestions(_questionsList);
		
		//Criterias for ENETS and UICC, left blank.
		EvaluatedCriteria _enetsValues = new EvaluatedCriteria("","","","");
		// These are new instances, separate from the ones attached to any stomach or other organ
		// built earlier.
		EvaluatedCriteria _uiccValues = new EvaluatedCriteria("","","","");
		_pancreas.setEnetsValue(_enetsValues);
		_pancreas.setUiccValue(_uiccValues);
		
		return _pancreas;
	}
	
	/**
	 * Create a SmallInstestine Organ object
	 * @param context to load resources String
	 * @return SmallInstestine Organ
	 */
	private static SmallInstestine CreateSmallInstestine(Context context)
	{
		// Follows the stomach layout: eight T questions numbered 1 to 8, one N question numbered 9
		// and one M question numbered 10.
		SmallInstestine _smallInstestine = new SmallInstestine();
		_smallInstestine.setName(context.getResources().getString(R.string.intestine_name));
		_smallInstestine.setIconFileName(R.drawable.icon_intestin_bg);
		_smallInstestine.setIconPressedFileName(R.drawable.icon_intestin_pres);
		_smallInstestine.setOrganImageFileName(R.drawable.intestin_image);
		
		//List of questions for small intestine
        String _q1_t_text = context.getResources().getString(R.string.intestine_t_q1);
        String _q2_t_text = context.getResources().getString(R.string.intestine_t_q2);
        String _q3_t_text = context.getResources().getString(R.string.intestine_t_q3);
        String _q4_t_text = context.getResources().getString(R.string.intestine_t_q4);
        // Unlike the other organs' Q4, this selection question reads only two option strings, so
        // its option list has size 2.
        String _q4_t_option1 = context.getResources().getString(R.string.intestine_t_q4_option_1);
        String _q4_t_option2 = context.getResources().getString(R.string.intestine_t_q4_option_2);
        String _q5_t_text = context.getResources().getString(R.string.intestine_t_q5);
        String _q6_t_text = context.getResources().getString(R.string.intestine_t_q6);
        String _q7_t_text = context.getResources().getString(R.string.intestine_t_q7);
        String _q8_t_text = context.getResources().getString(R.string.intestine_t_q8);
        String _q9_n_text = context.getResources().getString(R.string.intestine_n_q9);
        String _q9_n_option1 = context.getResources().getString(R.string.intestine_n_q9_option_1);
        String _q9_n_option2 = context.getResources().getString(R.string.intestine_n_q9_option_2);
        String _q9_n_option3 = context.getResources().getString(R.string.intestine_n_q9_option_3);
        String _q10_m_text = context.getResources().getString(R.string.intestine_m_q10);
        String _q10_m_option1 = context.getResources().getString(R.string.intestine_m_q10_option_1);
        String _q10_m_option2 = context.getResources().getString(R.string.intestine_m_q10_option_2);
        String _q10_m_option3 = context.getResources().getString(R.string.intestine_m_q10_option_3);
        
        //Create all small intestine questions
        Question _Q1 = new Question(QuestionType.T, 1, AnswerType.BoolValue, _q1_t_text, -1, null);
        Question _Q2 = new Question(QuestionType.T, 2, AnswerType.BoolValue, _q2_t_text, -1, null);
        Question _Q3 = new Question(QuestionType.T, 3, AnswerType.BoolValue, _q3_t_text, -1, null);
        
        List<String> _Q4AnswerOptions = new ArrayList<String>();
        _Q4AnswerOptions.add(_q4_t_option1);
        _Q4AnswerOptions.add(_q4_t_option2);
        // Built as Selection with the two-entry list. Code that assumes three options per
        // selection question would index past the end here.
        Question _Q4 = new Question(QuestionType.T, 4, AnswerType.Selection, _q4_t_text, -1, _Q4AnswerOptions);
        Question _Q5 = new Question(QuestionType.T, 5, AnswerType.BoolValue, _q5_t_text, -1, null);
        Question _Q6 = new Question(QuestionType.T, 6, AnswerType.BoolValue, _q6_t_text, -1, null);
        Question _Q7 = new Question(QuestionType.T, 7, AnswerType.BoolValue, _q7_t_text, -1, null);
        Question _Q8 = new Question(QuestionType.T, 8, AnswerType.BoolValue, _q8_t_text, -1, null);
        
        //Create T questions list
		List<Question> _TList = new ArrayList<Question>();
		_TList.add(_Q1);
		_TList.add(_Q2);
		_TList.add(_Q3);
		_TList.add(_Q4);
		_TList.add(_Q5);
		_TList.add(_Q6);
		_TList.add(_Q7);
		// Eight T entries, Q1 to Q8 in order, the same count and order as the stomach set.
		_TList.add(_Q8);
		
		//Create N questions list
		List<String> _Q9AnswerOptions = new ArrayList<String>();
        _Q9AnswerOptions.add(_q9_n_option1);
        _Q9AnswerOptions.add(_q9_n_option2);
        _Q9AnswerOptions.add(_q9_n_option3);
        // Again a single three-option N question, numbered 9 because T ends at 8.
        Question _Q9 = new Question(QuestionType.N, 9, AnswerType.Selection, _q9_n_text, -1, _Q9AnswerOptions);
        List<Question> _NList = new ArrayList<Question>();
        _NList.add(_Q9);
		
        //Create M questions list
		List<String> _Q10AnswerOptions = new ArrayList<String>();
        _Q10AnswerOptions.add(_q10_m_option1);
        _Q10AnswerOptions.add(_q10_m_option2);
        _Q10AnswerOptions.add(_q10_m_option3);
        // The M question is numbered 10 and carries three options read in resource order.
        Question _Q10 = new Question(QuestionType.M, 10, AnswerType.Selection, _q10_m_text, -1, _Q10AnswerOptions);
        List<Question> _MList = new ArrayList<Question>();
        _MList.add(_Q10);
		
		//_questionsList is the list of questions for Organ.
		Hashtable<QuestionType,List<Question>> _questionsList = new Hashtable<QuestionType,List<Question>>();
		_questionsList.put(QuestionType.T, _TList);
		_questionsList.put(QuestionType.N, _NList);
		_questionsList.put(QuestionType.M, _MList);
		
		// The organ takes ownership of these freshly built lists. Later changes to them through
		// the organ affect only this instance.
		_smallInstestine.setQuestions(_questionsList);
		
		//Criterias for ENETS and UICC, left blank.
		EvaluatedCriteria _enetsValues = new EvaluatedCriteria("","","","");
		EvaluatedCriteria _uiccValues = new EvaluatedCriteria("","","","");
		_smallInstestine.setEnetsValue(_enetsValues);
		_smallInstestine.setUiccValue(_uiccValues);
				
		return _smallInstestine;
	}
	
	/**
	 * Create a Colon Organ object
	 * @param context to load resources String
	 * @return Colon Organ
	 */
	private static Colon CreateColon(Context context)
	{
		// The colon has seven T questions, like the pancreas, but its selection question is Q3,
		// not Q4.
		Colon _colon = new Colon();
		_colon.setName(context.getResources().getString(R.string.colon_name));
		_colon.setIconFileName(R.drawable.icon_colon_bg);
		_colon.setIconPressedFileName(R.drawable.icon_colon_pres);
		_colon.setOrganImageFileName(R.drawable.colon_image);
		
		//List of questions for colon
        String _q1_t_text = context.getResources().getString(R.string.colon_t_q1);
        String _q2_t_text = context.getResources().getString(R.string.colon_t_q2);
        String _q3_t_text = context.getResources().getString(R.string.colon_t_q3);
        // Q3's three options are read right after its text, so they end up in its list in order 1,
        // 2, 3.
        String _q3_t_option1 = context.getResources().getString(R.string.colon_t_q3_option_1);
        String _q3_t_option2 = context.getResources().getString(R.string.colon_t_q3_option_2);
        String _q3_t_option3 = context.getResources().getString(R.string.colon_t_q3_option_3);
        String _q4_t_text = context.getResources().getString(R.string.colon_t_q4);
        String _q5_t_text = context.getResources().getString(R.string.colon_t_q5);
        String _q6_t_text = context.getResources().getString(R.string.colon_t_q6);
        String _q7_t_text = context.getResources().getString(R.string.colon_t_q7);
        String _q8_n_text = context.getResources().getString(R.string.colon_n_q8);
        String _q8_n_option1 = context.getResources().getString(R.string.colon_n_q8_option_1);
        String _q8_n_option2 = context.getResources().getString(R.string.colon_n_q8_option_2);
        String _q8_n_option3 = context.getResources().getString(R.string.colon_n_q8_option_3);
        String _q9_m_text = context.getResources().getString(R.string.colon_m_q9);
        String _q9_m_option1 = context.getResources().getString(R.string.colon_m_q9_option_1);
        String _q9_m_option2 = context.getResources().getString(R.string.colon_m_q9_option_2);
        String _q9_m_option3 = context.getResources().getString(R.string.colon_m_q9_option_3);
        
        //Create all colon questions
        Question _Q1 = new Question(QuestionType.T, 1, AnswerType.BoolValue, _q1_t_text, -1, null);
        Question _Q2 = new Question(QuestionType.T, 2, AnswerType.BoolValue, _q2_t_text, -1, null);
        
        List<String> _Q3AnswerOptions = new ArrayList<String>();
        _Q3AnswerOptions.add(_q3_t_option1);
        _Q3AnswerOptions.add(_q3_t_option2);
        _Q3AnswerOptions.add(_q3_t_option3);
        // Q3 is the colon's only Selection among the T questions. Q1, Q2 and Q4 to Q7 are yes/no
        // questions with null option lists.
        Question _Q3 = new Question(QuestionType.T, 3, AnswerType.Selection, _q3_t_text, -1, _Q3AnswerOptions);
        // From Q4 on, every T question is BoolValue, and Q7 is the last T number for this organ.
        Question _Q4 = new Question(QuestionType.T, 4, AnswerType.BoolValue, _q4_t_text, -1, null);
        Question _Q5 = new Question(QuestionType.T, 5, AnswerType.BoolValue, _q5_t_text, -1, null);
        Question _Q6 = new Question(QuestionType.T, 6, AnswerType.BoolValue, _q6_t_text, -1, null);
        Question _Q7 = new Question(QuestionType.T, 7, AnswerType.BoolValue, _q7_t_text, -1, null);
        
        //Create T questions list
		List<Question> _TList = new ArrayList<Question>();
		_TList.add(_Q1);
		_TList.add(_Q2);
		_TList.add(_Q3);
		_TList.add(_Q4);
		_TList.add(_Q5);
		_TList.add(_Q6);
		_TList.add(_Q7);
		
		//Create N questions list
		List<String> _Q8AnswerOptions = new ArrayList<String>();
        _Q8AnswerOptions.add(_q8_n_option1);
        _Q8AnswerOptions.add(_q8_n_option2);
        _Q8AnswerOptions.add(_q8_n_option3);
        // The N question is numbered 8 because the T group ends at Q7, matching the pancreas
        // numbering.
        Question _Q8 = new Question(QuestionType.N, 8, AnswerType.Selection, _q8_n_text, -1, _Q8AnswerOptions);
        List<Question> _NList = new ArrayList<Question>();
        _NList.add(_Q8);
		
        //Create M questions list
		List<String> _Q9AnswerOptions = new ArrayList<String>();
        _Q9AnswerOptions.add(_q9_m_option1);
        _Q9AnswerOptions.add(_q9_m_option2);
        _Q9AnswerOptions.add(_q9_m_option3);
        // The M question closes the set at number 9, so the colon has nine questions in total:
        // seven T, one N, one M.
        Question _Q9 = new Question(QuestionType.M, 9, AnswerType.Selection, _q9_m_text, -1, _Q9AnswerOptions);
        List<Question> _MList = new ArrayList<Question>();
        _MList.add(_Q9);
		
		//_questionsList is the list of questions for Organ.
		Hashtable<QuestionType,List<Question>> _questionsList = new Hashtable<QuestionType,List<Question>>();
		_questionsList.put(QuestionType.T, _TList);
		_questionsList.put(QuestionType.N, _NList);
		_questionsList.put(QuestionType.M, _MList);
		
		_colon.setQuestions(_questionsList);
		
		//Criterias for ENETS and UICC, left blank.
		EvaluatedCriteria _enetsValues = new EvaluatedCriteria("","","","");
		EvaluatedCriteria _uiccValues = new EvaluatedCriteria("","","","");
		_colon.setEnetsValue(_enetsValues);
		_colon.setUiccValue(_uiccValues);
				
		
		// The declared return type is Colon, which CreateOrgan returns as Organ, so the caller
		// sees only the Organ type.
		return _colon;
	}
	
	/**
	 * Create an Appendix Organ object
	 * @param context to load resources String
	 * @return Appendix Organ
	 */
	private static Appendix CreateAppendix(Context context)
	{
		// The appendix has eight T questions like the stomach, but two of them, Q3 and Q5, are
		// selection questions.
		Appendix _appendix = new Appendix();
		_appendix.setName(context.getResources().getString(R.string.appendix_name));
		_appendix.setIconFileName(R.drawable.icon_appendice_bg);
		_appendix.setIconPressedFileName(R.drawable.icon_appendice_pres);
		_appendix.setOrganImageFileName(R.drawable.appendice_image);
		
		//List of questions for appendix
        String _q1_t_text = context.getResources().getString(R.string.appendix_t_q1);
        String _q2_t_text = context.getResources().getString(R.string.appendix_t_q2);
        String _q3_t_text = context.getResources().getString(R.string.appendix_t_q3);
        // Q3 reads four option strings, the most of any question in this class, so its list has
        // size 4.
        String _q3_t_option1 = context.getResources().getString(R.string.appendix_t_q3_option_1);
        String _q3_t_option2 = context.getResources().getString(R.string.appendix_t_q3_option_2);
        String _q3_t_option3 = context.getResources().getString(R.string.appendix_t_q3_option_3);
        String _q3_t_option4 = context.getResources().getString(R.string.appendix_t_q3_option_4);
        String _q4_t_text = context.getResources().getString(R.string.appendix_t_q4);
        String _q5_t_text = context.getResources().getString(R.string.appendix_t_q5);
        // Q5's three options are read between the Q5 text and the Q6 text, keeping resource order
        // 1 to 3.
        String _q5_t_option1 = context.getResources().getString(R.string.appendix_t_q5_option_1);
        String _q5_t_option2 = context.getResources().getString(R.string.appendix_t_q5_option_2);
        String _q5_t_option3 = context.getResources().getString(R.string.appendix_t_q5_option_3);
        String _q6_t_text = context.getResources().getString(R.string.appendix_t_q6);
        String _q7_t_text = context.getResources().getString(R.string.appendix_t_q7);
        String _q8_t_text = context.getResources().getString(R.string.appendix_t_q8);
        String _q9_n_text = context.getResources().getString(R.string.appendix_n_q9);
        String _q9_n_option1 = context.getResources().getString(R.string.appendix_n_q9_option_1);
        String _q9_n_option2 = context.getResources().getString(R.string.appendix_n_q9_option_2);
        String _q9_n_option3 = context.getResources().getString(R.string.appendix_n_q9_option_3);
        String _q10_m_text = context.getResources().getString(R.string.appendix_m_q10);
        String _q10_m_option1 = context.getResources().getString(R.string.appendix_m_q10_option_1);
        String _q10_m_option2 = context.getResources().getString(R.string.appendix_m_q10_option_2);
        String _q10_m_option3 = context.getResources().getString(R.string.appendix_m_q10_option_3);
        
        //Create all appendix questions
        Question _Q1 = new Question(QuestionType.T, 1, AnswerType.BoolValue, _q1_t_text, -1, null);
        Question _Q2 = new Question(QuestionType.T, 2, AnswerType.BoolValue, _q2_t_text, -1, null);
        
        List<String> _Q3AnswerOptions = new ArrayList<String>();
        _Q3AnswerOptions.add(_q3_t_option1);
        _Q3AnswerOptions.add(_q3_t_option2);
        _Q3AnswerOptions.add(_q3_t_option3);
        _Q3AnswerOptions.add(_q3_t_option4);
        // Q3 takes the four-entry list. A choice made on it can range over list indices 0 to 3.
        Question _Q3 = new Question(QuestionType.T, 3, AnswerType.Selection, _q3_t_text, -1, _Q3AnswerOptions);
        Question _Q4 = new Question(QuestionType.T, 4, AnswerType.BoolValue, _q4_t_text, -1, null);
        
        List<String> _Q5AnswerOptions = new ArrayList<String>();
        _Q5AnswerOptions.add(_q5_t_option1);
        _Q5AnswerOptions.add(_q5_t_option2);
        _Q5AnswerOptions.add(_q5_t_option3);
        // Q5 is the appendix's second Selection among the T questions. Each of its options list
        // and Q3's list is a separate ArrayList.
        Question _Q5 = new Question(QuestionType.T, 5, AnswerType.Selection, _q5_t_text, -1, _Q5AnswerOptions);
        
        Question _Q6 = new Question(QuestionType.T, 6, AnswerType.BoolValue, _q6_t_text, -1, null);
        Question _Q7 = new Question(QuestionType.T, 7, AnswerType.BoolValue, _q7_t_text, -1, null);
        Question _Q8 = new Question(QuestionType.T, 8, AnswerType.BoolValue, _q8_t_text, -1, null);
        
        //Create T questions list
		List<Question> _TList = new ArrayList<Question>();
		_TList.add(_Q1);
		_TList.add(_Q2);
		_TList.add(_Q3);
		_TList.add(_Q4);
		_TList.add(_Q5);
		_TList.add(_Q6);
		_TList.add(_Q7);
		_TList.add(_Q8);
		
		//Create N questions list
		List<String> _Q9AnswerOptions = new ArrayList<String>();
        _Q9AnswerOptions.add(_q9_n_option1);
        _Q9AnswerOptions.add(_q9_n_option2);
        _Q9AnswerOptions.add(_q9_n_option3);
        // The N question is numbered 9, following eight T questions, with three options in
        // resource order.
        Question _Q9 = new Question(QuestionType.N, 9, AnswerType.Selection, _q9_n_text, -1, _Q9AnswerOptions);
        List<Question> _NList = new ArrayList<Question>();
        _NList.add(_Q9);
		
        //Create M questions list
		List<String> _Q10AnswerOptions = new ArrayList<String>();
        _Q10AnswerOptions.add(_q10_m_option1);
        _Q10AnswerOptions.add(_q10_m_option2);
        _Q10AnswerOptions.add(_q10_m_option3);
        // The M question is numbered 10, giving the appendix ten questions overall: eight T, one
        // N, one M.
        Question _Q10 = new Question(QuestionType.M, 10, AnswerType.Selection, _q10_m_text, -1, _Q10AnswerOptions);
        List<Question> _MList = new ArrayList<Question>();
        _MList.add(_Q10);
		
		//_questionsList is the list of questions for Organ.
		Hashtable<QuestionType,List<Question>> _questionsList = new Hashtable<QuestionType,List<Question>>();
		_questionsList.put(QuestionType.T, _TList);
		_questionsList.put(QuestionType.N, _NList);
		_questionsList.put(QuestionType.M, _MList);
		
		_appendix.setQuestions(_questionsList);
		
		//Criterias for ENETS and UICC, left blank.
		EvaluatedCriteria _enetsValues = new EvaluatedCriteria("","","","");
		EvaluatedCriteria _uiccValues = new EvaluatedCriteria("","","","");
		_appendix.setEnetsValue(_enetsValues);
		_appendix.setUiccValue(_uiccValues);
				
		
		// The appendix is returned with its name, images, question groups and both criteria
		// objects set, the same set of parts every builder here fills in.
		return _appendix;
	}

}
